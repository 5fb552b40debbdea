/*
 * Plain data holder for one video: id, title, duration, file path and size.
 */
package com.sybemex.snailCommune.huanxin.domain;

public class VideoEntity {
	

	public int ID;
	public String title;
	public int duration;
	public String filePath;
	public int size;
}
