// Stand-in for xUtils 2's com.lidroid.xutils.ViewUtils: only inject(Activity) and inject(Object, View),
// as the app calls them. Fills @ViewInject fields with the views of those ids and binds @OnClick
// methods as click listeners, private members included, in the class and its own superclasses.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

	/** Injects the activity's fields and click methods from its content view. */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Injects the handler's (e.g. a ViewHolder's) fields and click methods from the given view. */
	public static void inject(Object handler, View view) {
		Class<?> cls = handler.getClass();
		// The framework's own classes carry no xUtils annotations.
		while (cls != null && !cls.getName().startsWith("android.") && !cls.getName().startsWith("java.")) {
			injectClass(cls, handler, view);
			cls = cls.getSuperclass();
		}
	}

	private static void injectClass(Class<?> cls, final Object handler, View view) {
		try {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					field.setAccessible(true);
					field.set(handler, view.findViewById(viewInject.value()));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		for (final Method method : cls.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick != null) {
				method.setAccessible(true);
				for (int id : onClick.value()) {
					view.findViewById(id).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								method.invoke(handler, v);
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
						}
					});
				}
			}
		}
	}
}
