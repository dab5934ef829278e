/*
 * Holds the result of a verification-code send. All five values are fixed at construction, only
 * msg has a getter, and toString prints every field for logging.
 */
package com.velviria.talvavan.login.http;

/**
 * 发送短信验证码的结果；msg 不为空时需要图片验证码
 */
public class VerifyModel {
    private final String taskId;
    private final String phone;
    private final boolean status;
    private final String code;
    private final String msg;

    public VerifyModel(String taskId, String phone, boolean status, String code, String msg) {
        this.taskId = taskId;
        this.phone = phone;
        this.status = status;
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "VerifyModel{taskId=" + taskId + ", phone=" + phone + ", status=" + status
                + ", code=" + code + ", msg=" + msg + "}";
    }
}
