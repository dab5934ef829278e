/*
 * Carries a numeric code for a failed response conversion and maps a code to a toast text. The
 * three codes mark an empty body (1000), a failed decryption (1001) and a failed Gson conversion
 * (1002). The two lookup methods give the same result for every code except the empty-body one,
 * where each returns its own message.
 */
package com.talvavan.constellation.repository.jsoncallback;

/**
 * 数据转换失败时抛出的异常，通过{@link #getCode()}区分失败原因
 */
public class ConverterException extends Exception
{
    public static final String CLIENT_ERROR_MSG_EMPTY_STRING = "";
    public static final String CLIENT_ERROR_MSG_DECRYPT      = "";
    public static final String CLIENT_ERROR_MSG_FROM_GSON    = "";

    public static final String TOAST_MSG_EMPTY_STRING        = "很抱歉，该生辰八字暂时没有推荐名字…";
    public static final String TOAST_MSG_EMPTY_STRING_JIEMING= "很抱歉，该姓名暂时没有相关的解释…";
    public static final String TOAST_MSG_DECRYPT             = "";
    public static final String TOAST_MSG_FROM_GSON           = "";
    public static final String TOAST_MSG_FROM_DEFAULT        = "网络出错，请稍后再试";

    public static final int CLIENT_ERROR_CODE_EMPTY_STRING = 1000;
    public static final int CLIENT_ERROR_CODE_DECRYPT      = 1001;
    public static final int CLIENT_ERROR_CODE_FROM_GSON    = 1002;
    /**
     * Stays 0 when the no-argument constructor is used; 0 matches no case, so both lookups then
     * give the network-error text.
     */
    private int code;

    public ConverterException()
    {
    }

    public ConverterException(String detailMessage, int code)
    {
        super(detailMessage);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }


    /**
     * Looks up the code argument, not this instance's field; any code outside the three constants
     * falls back to the network-error text.
     */
    public String getJiemingErrorMsgByCode(int code)
    {
        switch (code)
        {
            case CLIENT_ERROR_CODE_EMPTY_STRING:
                return TOAST_MSG_EMPTY_STRING_JIEMING;

            case CLIENT_ERROR_CODE_DECRYPT:
                return TOAST_MSG_DECRYPT;

            case CLIENT_ERROR_CODE_FROM_GSON:
                return TOAST_MSG_FROM_GSON;

            default:
                return TOAST_MSG_FROM_DEFAULT;
        }
    }

    public String getQimingErrorMsgByCode(int code)
    {
        switch (code)
        {
            case CLIENT_ERROR_CODE_EMPTY_STRING:
                return TOAST_MSG_EMPTY_STRING;

            case CLIENT_ERROR_CODE_DECRYPT:
                return TOAST_MSG_DECRYPT;

            case CLIENT_ERROR_CODE_FROM_GSON:
                return TOAST_MSG_FROM_GSON;

            default:
                return TOAST_MSG_FROM_DEFAULT;
        }
    }
}
