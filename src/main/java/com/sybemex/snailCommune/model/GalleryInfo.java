/*
 * Selectable entry in an image picker: a local file path plus a selected flag that starts false.
 */
package com.sybemex.snailCommune.model;

/**
 * 相册中的一张图片
 */
public class GalleryInfo {

	/** 图片的本地路径 */
	private String imagePath;
	/** 是否已选中 */
	private boolean isSeleted;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSeleted() {
		return isSeleted;
	}

	public void setIsSeleted(boolean isSeleted) {
		this.isSeleted = isSeleted;
	}
}
