package com.talvavan.constellation.repository.jsoncallback;

import com.talvavan.constellation.bean.FromModel;
import com.talvavan.constellation.data.GsonHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.aa;
import okhttp3.ab;

/**
 * 此转换器会采用流解析，相对于直接json转字符串再解析字符串优势在于可以尽量避免OutOfMemoryError发生，
 * 解析后会把来源写入结果
 *
 * @param <T> 目标类型
 */
public class FromModelConverter<T extends FromModel> implements com.lzy.okgo.c.a {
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
    public Object a(aa response)
    {
        return parseResponse(response);
    }

    @SuppressWarnings("unchecked")
    public T parseResponse(aa response)
    {
        ab body = response.g();
        if (body == null) return null;
        T data = null;
        try
        {
            com.google.gson.e gson = GsonHolder.getGson();
            com.google.gson.stream.a reader = new com.google.gson.stream.a(body.e());
            if (type != null) data = gson.a(reader, (Type) type);
            else if (modelClass != null) data = gson.a(reader, modelClass);
            else
                data = gson.a(reader, ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
        } finally
        {
            response.close();
        }
        data.setFrom(this.from);

        return data;
    }
}
