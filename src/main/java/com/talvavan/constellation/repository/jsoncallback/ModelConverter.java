/*
 * Turns an encrypted reply into the target type in three steps. It reads the whole body as text
 * and parses it as a StringModel. It decrypts that model's data with the key and iv from
 * fortune_cipher.properties and parses the plaintext with Gson. Each failing step drops the cache
 * entry under the from key and throws a ConverterException: 1000 for an empty body, 1001 for no
 * outer model or a failed decryption, and 1002 for a failed inner parse.
 */
package com.talvavan.constellation.repository.jsoncallback;

import android.text.TextUtils;

import com.talvavan.constellation.bean.StringModel;
import com.talvavan.constellation.data.GsonHolder;

import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Properties;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 先解析外层{@link StringModel}，解密其中的data后再转换成目标类型
 *
 * @param <T> 目标类型
 */
public class ModelConverter<T> implements com.lzy.okgo.convert.Converter<T>
{

    /**
     * Key and IV of the reply's cipher, from the settings that the stand-in server shares.
     */
    private static final Properties CIPHER = new Properties();

    /**
     * Runs once at class load. If the resource is missing, load gets a null stream and throws, so
     * CIPHER stays empty and getProperty returns null. decrypt then fails on key.getBytes(), and
     * every reply ends with code 1001.
     */
    static
    {
        try (InputStream in = ModelConverter.class.getResourceAsStream("/fortune_cipher.properties"))
        {
            CIPHER.load(in);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private Class<T> modelClass;
    private Type     type;

    private String from;

    public ModelConverter()
    {
    }

    public ModelConverter(Type type, String from)
    {
        this.type = type;
        this.from = from;
    }

    /**
     * Removes the OkGo cache entry under the from key; does nothing when from is null, as after
     * the no-argument constructor.
     */
    private void clearCache()
    {
        if (null != from)
        {
            com.lzy.okgo.db.CacheManager.getInstance().remove(from);
        }
    }

    @Override
    public T convertResponse(Response response) throws Exception
    {
        ResponseBody body = response.body();
        if (body == null) return null;
        com.google.gson.Gson gson = GsonHolder.getGson();

        //转成string
        String bodyText = body.string();

        if (TextUtils.isEmpty(bodyText))
        {
            clearCache();
            throw new ConverterException(ConverterException.CLIENT_ERROR_MSG_EMPTY_STRING, ConverterException.CLIENT_ERROR_CODE_EMPTY_STRING);
        }

        //取出外层数据
        StringModel standardModel = null;
        // A malformed outer reply is swallowed here and leaves standardModel null, which then
        // surfaces as code 1001 rather than 1002.
        try
        {
            standardModel = gson.fromJson(bodyText, StringModel.class);
        }
        catch (com.google.gson.JsonParseException e)
        {
        }
        //外层解密
        String decrypted = null == standardModel ? null : AesDecryptor.decrypt(standardModel.getData(), CIPHER.getProperty("key"), CIPHER.getProperty("iv"));
        //外层无数据或解密失败则抛出异常，否则用gson转换
        if (null == decrypted || TextUtils.isEmpty(decrypted))
        {
            clearCache();
            throw new ConverterException(ConverterException.CLIENT_ERROR_MSG_DECRYPT, ConverterException.CLIENT_ERROR_CODE_DECRYPT);
        }
        try
        {
            if (type != null)
            {
                return gson.fromJson(decrypted, type);
            }
            else if (modelClass != null)
            {
                return gson.fromJson(decrypted, modelClass);
            }
            else
            {
                return gson.fromJson(decrypted, ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
            }
        }
        catch (Exception e)
        {
            clearCache();
            throw new ConverterException(ConverterException.CLIENT_ERROR_MSG_FROM_GSON, ConverterException.CLIENT_ERROR_CODE_FROM_GSON);
        }
    }
}
