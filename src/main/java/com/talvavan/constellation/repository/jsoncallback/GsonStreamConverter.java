package com.talvavan.constellation.repository.jsoncallback;

import com.talvavan.constellation.data.GsonHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.aa;
import okhttp3.ab;

/**
 * 此转换器会采用流解析，相对于直接json转字符串再解析字符串优势在于可以尽量避免OutOfMemoryError发生
 *
 * @param <T> 目标类型
 */
public class GsonStreamConverter<T> implements com.lzy.okgo.c.a<T>
{
    private Class<T> modelClass;
    private Type     type;

    public GsonStreamConverter()
    {
    }

    public GsonStreamConverter(Type type)
    {
        this.type = type;
    }

    @Override
    public T a(aa response)
    {
        ab body = response.g();
        if (body == null) return null;
        try
        {
            com.google.gson.e gson = GsonHolder.getGson();
            com.google.gson.stream.a reader = new com.google.gson.stream.a(body.e());
            if (type != null)
            {
                return gson.a(reader, type);
            }
            else if (modelClass != null)
            {
                return gson.a(reader, modelClass);
            }
            else
            {
                return gson.a(reader, ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
            }
        } finally
        {
            response.close();
        }
    }
}
