/*
 * Wraps a shared Gson, which setGson can replace, for JSON conversion. The Class-based fromJson
 * adds a check after parsing: any declared field marked CheckNull that holds null, or can't be
 * read, turns the whole result into null. Callers therefore get either an object with those fields
 * filled in or null. The Type-based overloads skip this check.
 */
package com.branelio.gamecicles.port;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.branelio.circle.netutil.JsonHelper;
import com.branelio.gamecicles.port.annotations.CheckNull;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * gson解析json
 *
 */
public class GsonUtil {
	private static Gson gson = JsonHelper.createJson();
	
	public static void setGson(Gson gson) {
		GsonUtil.gson = gson;
	}
	
	public static <T> T fromJson(JsonElement json, Class<T> classOfT){
		return fromJson(gson, json, classOfT);
	}
	public static <T> T fromJson(Gson gson, JsonElement json, Class<T> classOfT){
		T result = gson.fromJson(json, classOfT);
		boolean isNull = false;
		// Only the class's own declared fields are checked, not inherited ones.
		for (Field field: classOfT.getDeclaredFields())
	    {
	        if(field.isAnnotationPresent(CheckNull.class))
	        {
	        	try {
	        		field.setAccessible(true);
					if (field.get(result)==null) {
						isNull = true;
						break;
					}
				} catch (Exception e) {
					isNull = true;
					e.printStackTrace();
				}
	        }
	    }
		
		result = isNull?null:result;
		return result;
	}
	
	public static <T> T fromJson(Gson gson, JsonElement json, Type typeOfT){
		return gson.fromJson(json, typeOfT);
	}
	
	public static <T> T fromJson(JsonElement json, Type typeOfT){
		return fromJson(gson, json, typeOfT);
	}
	
	public static <T> String toJson(T src_obj){
		return gson.toJson(src_obj);
	}
}
