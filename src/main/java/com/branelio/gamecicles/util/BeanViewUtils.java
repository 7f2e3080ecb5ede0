/*
 * Copies values from an annotated bean onto Android views by reflection. Every setBeanToView
 * overload leads to setBeanToViewVersion, which handles one class and then recurses into its
 * superclass until reaching Object. For each class it fills Tag fields with the index, context,
 * parent view, adapter or a found view. It then pushes Site values, read from the field or from a
 * matching getter, into the attribute setter of the target view, and calls ViewInited methods
 * last. Classified fields and methods are cached per class in static maps, and each Site entry is
 * filtered against the version by haveVersion.
 */
package com.branelio.gamecicles.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListAdapter;

import com.branelio.util.annotations.Site;
import com.branelio.util.annotations.Tag;
import com.branelio.util.annotations.TagType;
import com.branelio.util.annotations.ViewInited;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class BeanViewUtils {
	
	/**
	 * Filled together on the first visit of a class: Tag fields, Site fields with no getter, and
	 * Site fields with a getter named as toGetMethod builds it.
	 */
	public static Map<Class<?>, ArrayList<Field>> tagsFieldsCache = new HashMap<Class<?>, ArrayList<Field>>();
	public static Map<Class<?>, ArrayList<Field>> siteFieldsCache = new HashMap<Class<?>, ArrayList<Field>>();
	public static Map<Class<?>, ArrayList<Field>> sitehmFieldsCache = new HashMap<Class<?>, ArrayList<Field>>();
	
	public static Map<Class<?>, ArrayList<Method>> siteMethodCache = new HashMap<Class<?>, ArrayList<Method>>();
	public static Map<Class<?>, ArrayList<Method>> initMethodCache = new HashMap<Class<?>, ArrayList<Method>>();
	
	/**
	 * Keyed by the Site annotation instance; holds the resolved view id.
	 */
	public static Map<Site, Integer> idsCache = new HashMap<Site, Integer>();
	
	public static void setBeanToView(Object bean, Activity activity) {
		// With a null view, lookups go through the Activity's findViewById.
		setBeanToView(bean, null, activity, null, 0);
	}

	public static void setBeanToView(Object bean, View view, Context context) {
		setBeanToView(bean, view, context, null, 0);
	}
	
	public static void setBeanToView(Object bean, View view, Context context, float version) {
		setBeanToView(bean, view, context, null, 0, version);
	}
	
	public static void setBeanToActivity(Object bean, Activity activity, ListAdapter la) { 
		setBeanToView(bean, null, activity, la, 0);
	}
	
	public static void setBeanToView(Object bean, View view, Context context, ListAdapter la) {
		setBeanToView(bean, view, context, la, 0);
	}
	
	public static void setBeanToView(Object bean, View view, Context context, ListAdapter la, int tag) {
		// Version 0 passes only annotations whose use list starts with -1 or contains 0.
		setBeanToViewVersion(bean, bean.getClass(), view, context, la, tag, 0);
	}
	
	public static void setBeanToView(Object bean, View view, Context context, ListAdapter la, int tag, float version) {
		setBeanToViewVersion(bean, bean.getClass(), view, context, la, tag, version);
	}

	public static void setBeanToViewVersion(Object bean, Class<?> c, View view, Context context,ListAdapter la, int tag, float version) {

		Field[] fields = null;
		Method[] methods = null;
		
		ArrayList<Field> tagsFields = tagsFieldsCache.get(c);
		ArrayList<Field> siteFields = siteFieldsCache.get(c); 
		ArrayList<Field> sitehmFields = sitehmFieldsCache.get(c);
		
		// Reflected on every call; the arrays are scanned only when a cache for c is missing.
		fields = c.getDeclaredFields();
		methods = c.getDeclaredMethods();
		
		if (tagsFields == null || siteFields == null || sitehmFields == null) {
			siteFields = new ArrayList<Field>();
			tagsFields = new ArrayList<Field>();
			sitehmFields = new ArrayList<Field>();
			tagsFieldsCache.put(c, tagsFields);
			siteFieldsCache.put(c, siteFields);
			sitehmFieldsCache.put(c, sitehmFields);
			
			// Working copy from which each matched getter is removed, so one getter pairs with at
			// most one field.
			ArrayList<Method> list = new ArrayList<Method>();
			for(Method method : methods) {
				list.add(method);
			}
			
			for (Field field:fields) {
				
				if (field.isAnnotationPresent(Site.class)) {
					Method fm = null;
					for(Method method:list) {
						// Example: a String field name matches getName; a boolean field visible
						// matches isVisible.
						if (toGetMethod(field).equals(method.getName())) {
							sitehmFields.add(field);
							fm = method;
							break;
						}
					}
					
					if (fm == null)
						siteFields.add(field);
					else
						list.remove(fm);
				} 
				else if (field.isAnnotationPresent(Tag.class)) 
					tagsFields.add(field);
			}
		}

		for(Field field : tagsFields) {
			try {
				Tag at = field
						.getAnnotation(Tag.class);
				field.setAccessible(true);
				if (at.value().equals(TagType.Index)) { // setting 列表索引
					field.set(bean, tag);
				} else if (at.value().equals(TagType.Context)) { // 绑定上下文
					field.set(bean, context);
				} else if (at.value().equals(TagType.View)) { // 父视图
					field.set(bean, view);
				} else if (at.value().equals(TagType.Adapter)) { // 绑定列表
					field.set(bean, la);
				} else if (at.value().equals(TagType.ViewById)) {
					// With no parent view and an Activity context the view is looked up in the
					// Activity, otherwise under the given view.
					View my = view == null && context instanceof Activity ? ((Activity) context)
							.findViewById(at.viewId())
							: view.findViewById(at.viewId());

					field.set(bean, my);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		for(Field field : siteFields) {
			try {
				Site site = field.getAnnotation(Site.class);
				
				if (!haveVersion(version, site.use())) 
					continue;
				
				field.setAccessible(true);
				Object value =  field.get(bean);
				
				int id = 0;
				if (idsCache.containsKey(id))
					id = idsCache.get(site);
				else {
					// Uses site.id() when it is nonzero; otherwise it uses the resource of type id
					// named after the field, which getIdentifier gives as 0 when there is none.
					id = site.id();
					if (id == 0) {
						Resources res = context.getResources();
						id = res.getIdentifier(field.getName(), "id",
								context.getPackageName());
					}
					
					idsCache.put(site, id);
				}
				
				View my = view == null && context instanceof Activity ? ((Activity) context)
						.findViewById(id) : view.findViewById(id);

				if (my != null) {
					// Calls the public method named by the annotation's attribute, using its
					// parameter types, on the found view with the field value; any reflection
					// failure is printed and the next field is processed.
					Method m = my.getClass().getMethod(site.attribute().getMethodName(),
							site.attribute().getParams());
					if (m != null)
						m.invoke(my, value);
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		for(Field field : sitehmFields) {
			
			try {
				Site site = field.getAnnotation(Site.class);
					
				if (!haveVersion(version, site.use())) 
					continue;
				
				// The getter is looked up among the declared methods, whatever its access.
				Method getField = c.getDeclaredMethod(toGetMethod(field));
				getField.setAccessible(true);
				// The value comes from the getter, not from the field itself.
				Object value = getField.invoke(bean);
				
				int id = 0;
				if (idsCache.containsKey(id))
					id = idsCache.get(site);
				else {
					id = site.id();
					if (id == 0) {
						Resources res = context.getResources();
						id = res.getIdentifier(field.getName(), "id",
								context.getPackageName());
					}
					idsCache.put(site, id);
				}
				
				View my = view == null && context instanceof Activity ? ((Activity) context)
						.findViewById(id) : view.findViewById(id);

				if (my != null) {
					Method m = my.getClass().getMethod(site.attribute().getMethodName(),
							site.attribute().getParams());
					if (m != null)
						m.invoke(my, value);
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		ArrayList<Method> siteMethods = siteMethodCache.get(c);
		ArrayList<Method> initMethods = initMethodCache.get(c);
		
		if (siteMethods == null || initMethods == null) {
			siteMethods = new ArrayList<Method>();
			initMethods = new ArrayList<Method>();
			siteMethodCache.put(c, siteMethods);
			initMethodCache.put(c, initMethods);
			
			// A Site method is skipped when its derived field name matches a Site field bound
			// directly; the others are bound from their return value.
			for (Method method : methods) {
				if (method.isAnnotationPresent(Site.class)) { // 视图
					String name = toFieldName(method);
					for (Field field : siteFields) {
						if (name.equals(field.getName())) {
							name = null;
							break;
						}
					}

					if (name != null)
						siteMethods.add(method);

				} else if (method.isAnnotationPresent(ViewInited.class))
					initMethods.add(method);
			}
		}
		
		for(Method method : siteMethods) {
			try {
				Site site = method.getAnnotation(Site.class);
				if (!haveVersion(version, site.use())) 
					continue;
				
				method.setAccessible(true);
				int id = 0;
				
				if (idsCache.containsKey(id))
					id = idsCache.get(site);
				else {
					id = site.id();
					if (id == 0) {
						Resources res = context.getResources();
						id = res.getIdentifier(toFieldName(method), "id",
								context.getPackageName());
					}
					idsCache.put(site, id);
				}
				
				View my = view == null && context instanceof Activity ? ((Activity) context)
						.findViewById(id) : view.findViewById(id);

				if (my != null) {
					Method m = my.getClass().getMethod(site.attribute().getMethodName(),
							site.attribute().getParams());
					if (m != null)
						m.invoke(my, method.invoke(bean));
				}

			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// Called with no arguments after all bindings for this class, and filtered by version as
		// well.
		for(Method method : initMethods) {
			ViewInited viewInited = method.getAnnotation(ViewInited.class);
			
			if (!haveVersion(version, viewInited.use())) 
				continue;
			
			try {
				method.invoke(bean);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		
		// Subclass first, then superclass: for B extends A, B's annotations are applied before
		// A's.
		if (!c.getSuperclass().equals(Object.class)) 
			setBeanToViewVersion(bean, c.getSuperclass(), view, context, la, tag, version);
	}
	
	/**
	 * A boolean or Boolean field gets an is prefix, any other type gets get.
	 */
	private static String toGetMethod(Field field) {
		boolean isBoolean = field.getType().equals(Boolean.class)
				|| field.getType().equals(boolean.class);
		return toGetMethod(field.getName(), isBoolean);
	}

	private static String toGetMethod(String fieldName, boolean isBoolean) {
		String result = null;
		String s = fieldName.substring(0, 1).toUpperCase()
				+ fieldName.substring(1);

		if (isBoolean)
			result = "is" + s;
		else
			result = "get" + s;

		return result;
	}

	/**
	 * Any name starting with is is read as boolean: isVisible gives visible, getName gives name,
	 * since the first three characters are dropped.
	 */
	private static String toFieldName(Method method) {
		boolean isBoolean = method.getName().startsWith("is");
		return toFieldName(method.getName(), isBoolean);
	}

	private static String toFieldName(String getMethod, boolean isBoolean) {
		String result = "";
		if (isBoolean) {
			result = getMethod.substring(2);
			result = result.substring(0, 1).toLowerCase() + result.substring(1);
		} else {
			result = getMethod.substring(3);
			result = result.substring(0, 1).toLowerCase() + result.substring(1);
		}

		return result;
	}
	
	/**
	 * -1 in use[0] accepts any version; otherwise the version must equal an element exactly, so
	 * with use {1.0, 2.0}, 2.0 passes and 0 fails; use must not be empty.
	 */
	private static boolean haveVersion(float version, float[] use) {
		boolean result = true;
		if (use[0] != -1) {
			result = false;
			for(int i = 0;i < use.length;i++) {
				if (use[i] == version) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

}
