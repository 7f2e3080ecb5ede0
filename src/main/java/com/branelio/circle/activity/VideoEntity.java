/*
 * Holds one local video's id, title, path, file name, thumbnail, duration and size, all set once
 * in the constructor and read through getters. Duration and size are already text, so the adapter
 * shows them unchanged.
 */
package com.branelio.circle.activity;

import android.graphics.Bitmap;

/**
 * 本地视频的信息：标题、路径、文件名、缩略图、时长和大小（已格式化）
 */
public class VideoEntity {
	private long id;
	private String title;
	private String path;
	private String name;
	private Bitmap bitmap;
	private String duration;
	private String size;

	public VideoEntity(long id, String title, String path, String name,
			Bitmap bitmap, String duration, String size) {
		this.id = id;
		this.title = title;
		this.path = path;
		this.name = name;
		this.bitmap = bitmap;
		this.duration = duration;
		this.size = size;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getDuration() {
		return duration;
	}

	public String getSize() {
		return size;
	}
}
