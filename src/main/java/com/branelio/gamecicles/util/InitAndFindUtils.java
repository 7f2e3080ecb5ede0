package com.branelio.gamecicles.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branelio.util.annotations.FActivity;
import com.branelio.util.annotations.LayoutID;

import java.lang.reflect.Field;

/**
 * 按注解初始化 Fragment: @FActivity fields get the host activity, @LayoutID gives the content layout.
 */
public class InitAndFindUtils {

	/**
	 * Puts the activity into the fragment's @FActivity fields (private ones included) of its class and
	 * superclasses.
	 */
	public static void onAttach(Activity activity, Object fragment) {
		for (Class<?> cls = fragment.getClass(); cls != null; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				if (field.isAnnotationPresent(FActivity.class)) {
					field.setAccessible(true);
					try {
						field.set(fragment, activity);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	/**
	 * Inflates the @LayoutID layout of the fragment's class (or the nearest superclass that has one)
	 * for the container, without adding it; null when there is none.
	 */
	public static View onCreate(Object fragment, LayoutInflater inflater, ViewGroup container) {
		LayoutID layoutID = findLayoutID(fragment.getClass());
		if (layoutID == null) {
			return null;
		}
		return inflater.inflate(layoutID.value(), container, false);
	}

	/**
	 * Inflates the @LayoutID layout of the fragment's class (or the nearest superclass that has one);
	 * null when there is none.
	 */
	public static View onCreate(Object fragment, LayoutInflater inflater) {
		return onCreate(fragment, inflater, null);
	}

	private static LayoutID findLayoutID(Class<?> cls) {
		for (; cls != null; cls = cls.getSuperclass()) {
			LayoutID layoutID = cls.getAnnotation(LayoutID.class);
			if (layoutID != null) {
				return layoutID;
			}
		}
		return null;
	}
}
