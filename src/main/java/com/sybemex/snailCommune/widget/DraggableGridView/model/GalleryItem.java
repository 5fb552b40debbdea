/*
 * Immutable value for one gallery picture: a numeric id, a path, a uuid and a gallery id. equals
 * is not overridden, so two items are equal only when they are the same object.
 */
package com.sybemex.snailCommune.widget.DraggableGridView.model;

/**
 * 画廊中的一张图片。path 为网络地址（已上传）或本地文件路径（新加入）；id 99999 表示“添加”格
 */
public class GalleryItem {

	private final int id;
	private final String path;
	private final String uuid;
	private final String galleryId;

	public GalleryItem(int id, String path, String uuid, String galleryId) {
		this.id = id;
		this.path = path;
		this.uuid = uuid;
		this.galleryId = galleryId;
	}

	public int getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public String getUuid() {
		return uuid;
	}

	public String getGalleryId() {
		return galleryId;
	}
}
