package com.branelio.circle.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择的图片的实体类
 */
public class UpTalkImages implements Serializable {

	/**
	 * Starts empty, so the getter never returns null unless the setter is given null.
	 */
	private List<CameraImage> selList = new ArrayList<CameraImage>();

	/**
	 * @return the selList
	 */
	public List<CameraImage> getSelseList() {
		return selList;
	}

	/**
	 * @param selList
	 *            the selList to set
	 */
	public void setSelseList(List<CameraImage> selList) {
		this.selList = selList;
	}

}
