/*
 * Holds one image path, fixed at construction, and a selection flag that starts false and changes
 * only through setSelected.
 */
package com.branelio.circle.bean;

import java.io.Serializable;

/**
 * 手机里的一张图片：本地路径和是否被选中
 */
public class CameraImage implements Serializable {

	private String imageUrl;
	private boolean selected;

	public CameraImage(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
