/*
 * Serializable data holder that pairs a list of slide entries with a list of forum entries.
 */
package com.sybemex.snailCommune.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 频道贴吧实体
 */
public class ChannelInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<SlideInfo> slideList;
	public List<ForumInfo> forumList;
}
