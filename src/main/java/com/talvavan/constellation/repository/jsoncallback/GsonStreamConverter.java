/*
 * Works like FromModelConverter but without the source stamp. The body's character stream is read
 * straight into the target type, and the response is closed afterwards even when parsing throws.
 */
package com.talvavan.constellation.repository.jsoncallback;

import com.talvavan.constellation.data.GsonHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 此转换器会采用流解析，相对于直接json转字符串再解析字符串优势在于可以尽量避免OutOfMemoryError发生
 *
 * @param <T> 目标类型
 */
public class GsonStreamConverter<T> implements com.lzy.okgo.convert.Converter<T>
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
    public T convertResponse(Response response)
    {
        ResponseBody body = response.body();
        if (body == null) return null;
        try
        {
            com.google.gson.Gson gson = GsonHolder.getGson();
            com.google.gson.stream.JsonReader reader = new com.google.gson.stream.JsonReader(body.charStream());
            // The type comes from the constructor, then modelClass, then the superclass type
            // argument, which needs a subclass that fixes T, such as an anonymous subclass.
            if (type != null)
            {
                return gson.fromJson(reader, type);
            }
            else if (modelClass != null)
            {
                return gson.fromJson(reader, modelClass);
            }
            else
            {
                return gson.fromJson(reader, ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
            }
        } finally
        {
            response.close();
        }
    }
}
