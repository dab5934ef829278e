/*
 * Parses the response body with Gson straight from its character stream into a FromModel subtype.
 * It then closes the response and stamps a non-null result with the source string given to the
 * constructor.
 */
package com.talvavan.constellation.repository.jsoncallback;

import com.talvavan.constellation.bean.FromModel;
import com.talvavan.constellation.data.GsonHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 此转换器会采用流解析，相对于直接json转字符串再解析字符串优势在于可以尽量避免OutOfMemoryError发生，
 * 解析后会把来源写入结果
 *
 * @param <T> 目标类型
 */
public class FromModelConverter<T extends FromModel> implements com.lzy.okgo.convert.Converter {
    private Class<T> modelClass;
    private Type     type;

    private String from;

    public FromModelConverter()
    {
    }

    public FromModelConverter(Type type,String from)
    {
        this.type = type;
        this.from=from;
    }

    @Override
    public Object convertResponse(Response response)
    {
        return parseResponse(response);
    }

    @SuppressWarnings("unchecked")
    public T parseResponse(Response response)
    {
        ResponseBody body = response.body();
        if (body == null) return null;
        T data = null;
        try
        {
            com.google.gson.Gson gson = GsonHolder.getGson();
            com.google.gson.stream.JsonReader reader = new com.google.gson.stream.JsonReader(body.charStream());
            // The target type is the constructor's type, then modelClass, then the superclass type
            // argument; that last branch only works on a subclass that fixes T, such as an
            // anonymous new FromModelConverter<Foo>(){}, otherwise the cast to ParameterizedType
            // throws.
            if (type != null) data = gson.fromJson(reader, type);
            else if (modelClass != null) data = gson.fromJson(reader, modelClass);
            else
                data = gson.fromJson(reader, ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
        } finally
        {
            // Runs even when Gson throws, and that exception still reaches the caller.
            response.close();
        }
        if (data != null) data.setFrom(this.from);

        return data;
    }
}
