package com.branelio.gamecicles.port;

/**
 * 所有的api都需要此接口
 *
 */
public interface AbstractAPI {
	/**
	 * 获取相对url地址
	 * @return
	 */
	public String getRelativePath();
	
	/**
	 * 获取请求方式
	 * @return
	 */
	public MethodType getMethodType();
	
}
