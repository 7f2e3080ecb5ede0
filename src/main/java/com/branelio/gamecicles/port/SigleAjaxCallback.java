/*
 * JsonCallback that converts the parsed JSON into T with GsonUtil and passes the object to
 * onSuccessToGson.
 */
package com.branelio.gamecicles.port;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class SigleAjaxCallback<T> extends JsonCallback {




    public SigleAjaxCallback(Context context) {
        super(context);
    }

    @Override
    public void doOnSuccess(JsonElement result) {
        Type superType = getClass().getGenericSuperclass();
        // T is read from the runtime class's direct generic superclass. For new
        // SigleAjaxCallback<User>(ctx) { ... } this gives User. Otherwise the code falls back to
        // TypeToken<T>, which carries only the type variable.
        Type type = superType instanceof ParameterizedType
                ? ((ParameterizedType) superType).getActualTypeArguments()[0]
                : new TypeToken<T>() {
        }.getType();
        T json = GsonUtil.fromJson(result, type);
        onSuccessToGson(json);
    }


    public abstract void onSuccessToGson(T result);

}
