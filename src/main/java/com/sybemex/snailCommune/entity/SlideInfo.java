/*
 * Serializable plain data holding one slide's picUrl and forwardUrl strings.
 */
package com.sybemex.snailCommune.entity;

import java.io.Serializable;

/**
 * 贴吧轮播图
 */
public class SlideInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String picUrl;
	public String forwardUrl;
}
