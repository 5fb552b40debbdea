/*
 * A serializable holder whose only data is one emoticon's code string.
 */
package com.sybemex.snailCommune.entity;

import java.io.Serializable;

/**
 * 表情实体
 */
public class EmoticonEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 表情编码，即表情图片的 drawable 资源名 */
	public String emotionCode;
}
