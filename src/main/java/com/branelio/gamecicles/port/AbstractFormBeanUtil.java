/*
 * Builds and updates AbstractFormBean request descriptions, either from a relative path plus a
 * method type or from an AbstractAPI that supplies both. Every builder ends in one of two core
 * methods. Each creates a SimpleFormBean holding the path, method and parameter map; the ID
 * variants first put the id in place of each ":id" in the path. The setApiToFormBean methods
 * change only the method and path of an existing bean and leave its parameters as they are.
 */
package com.branelio.gamecicles.port;

import java.util.Map;

public class AbstractFormBeanUtil {
	
	/**
	 * Minimal concrete bean that keeps the given map reference; null is allowed, and the no-params
	 * builders pass it.
	 */
	private static class SimpleFormBean extends AbstractFormBean {
		
		private static final long serialVersionUID = 1L;
		private Map<String, Object> params;

		@Override
		public void setParams(Map<String, Object> params) {
			this.params = params;
		}

		@Override
		public Map<String, Object> getParams() {
			return params;
		}

	}
	
	//get methods
	public static AbstractFormBean getFormBean(String relativePath, MethodType methodType){
		return getFormBeanWithParams(relativePath, methodType, null);
	}
	
	public static AbstractFormBean getFormBean(AbstractAPI abstractAPI){
		return getFormBeanWithParams(abstractAPI, null);
	}
	
	public static AbstractFormBean getFormBeanWithID(String relativePath, MethodType methodType, long id){
		return getFormBeanWithParamsAndID(relativePath, methodType, null, id);
	}
	
	public static AbstractFormBean getFormBeanWithID(AbstractAPI abstractAPI, long id){
		return getFormBeanWithParamsAndID(abstractAPI, null, id);
	}
	
	public static AbstractFormBean getFormBeanWithParams(String relativePath,
			MethodType methodType, Map<String, Object> params){
		SimpleFormBean basicFormBean = new SimpleFormBean();
		basicFormBean.setRelativePath(relativePath);
		basicFormBean.setParams(params);
		basicFormBean.setMethod(methodType);
		return basicFormBean;
	}
	
	public static AbstractFormBean getFormBeanWithParams(AbstractAPI abstractAPI, Map<String, Object> params){
		return getFormBeanWithParams(abstractAPI.getRelativePath(), abstractAPI.getMethodType(), params);
	}
	
	public static AbstractFormBean getFormBeanWithParamsAndID(String relativePath,
			MethodType methodType, Map<String, Object> params, long id){
		SimpleFormBean basicFormBean = new SimpleFormBean();
		// String.replace swaps every occurrence, so "user/:id/posts" with id 42 becomes
		// "user/42/posts"; a path without ":id" stays unchanged.
		basicFormBean.setRelativePath(relativePath.replace(":id", id+""));
		basicFormBean.setParams(params);
		basicFormBean.setMethod(methodType);
		return basicFormBean;
	}
	
	public static AbstractFormBean getFormBeanWithParamsAndID(AbstractAPI abstractAPI, Map<String, Object> params, long id){
		return getFormBeanWithParamsAndID(abstractAPI.getRelativePath(), abstractAPI.getMethodType(), params, id);
	}
	
	//set methods
	public static void setApiToFormBean(String relativePath, MethodType methodType, AbstractFormBean basicFormBean){
		basicFormBean.setMethod(methodType);
		basicFormBean.setRelativePath(relativePath);
	}
	
	public static void setApiToFormBean(AbstractAPI abstractAPI, AbstractFormBean basicFormBean){
		setApiToFormBean(abstractAPI.getRelativePath(), abstractAPI.getMethodType(), basicFormBean);
	}
	
}
