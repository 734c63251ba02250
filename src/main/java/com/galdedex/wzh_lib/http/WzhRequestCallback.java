package com.galdedex.wzh_lib.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of a WzhOkHttpManager request, called on the main thread. T is read from the
 * (anonymous) subclass's generic superclass, so it must be a concrete type (String, a model, a List of models...).
 */
public abstract class WzhRequestCallback<T> {

    public abstract void onResponse(T response);

    public abstract void onError();

    /**
     * The T of the subclass; Object when it cannot be read.
     */
    Type getType() {
        Class<?> cls = getClass();
        while (cls != null && cls.getSuperclass() != WzhRequestCallback.class) {
            cls = cls.getSuperclass();
        }
        if (cls != null) {
            Type superType = cls.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
        }
        return Object.class;
    }
}
