package com.talvavan.constellation.repository.jsoncallback;

import android.text.TextUtils;

import com.talvavan.constellation.bean.StringModel;
import com.talvavan.constellation.data.GsonHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.aa;
import okhttp3.ab;

/**
 * 先解析外层{@link StringModel}，解密其中的data后再转换成目标类型
 *
 * @param <T> 目标类型
 */
public class ModelConverter<T> implements com.lzy.okgo.c.a<T>
{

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

    private void clearCache()
    {
        if (null != from)
        {
            com.lzy.okgo.d.b.d().b(from);
        }
    }

    @Override
    public T a(aa response) throws ConverterException
    {
        ab body = response.g();
        if (body == null) return null;
        com.google.gson.e gson = GsonHolder.getGson();

        //转成string
        String ss = body.f();

        if (TextUtils.isEmpty(ss))
        {
            clearCache();
            throw new ConverterException(ConverterException.CLIENT_ERROR_MSG_EMPTY_STRING, ConverterException.CLIENT_ERROR_CODE_EMPTY_STRING);
        }

        //取出外层数据
        StringModel standardModel = gson.a(ss, StringModel.class);
        //外层解密
        String s = AesDecryptor.decrypt(standardModel.getData(), "", "");
        //解密失败则抛出异常，否则用gson转换
        if (null == s || TextUtils.isEmpty(s))
        {
            clearCache();
            throw new ConverterException(ConverterException.CLIENT_ERROR_MSG_DECRYPT, ConverterException.CLIENT_ERROR_CODE_DECRYPT);
        }
        try
        {
            if (type != null)
            {
                return gson.a(s, type);
            }
            else if (modelClass != null)
            {
                return gson.a(s, modelClass);
            }
            else
            {
                return gson.a(s, ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
            }
        }
        catch (Exception e)
        {
            clearCache();
            throw new ConverterException(ConverterException.CLIENT_ERROR_MSG_FROM_GSON, ConverterException.CLIENT_ERROR_CODE_FROM_GSON);
        }
    }
}
