/*
 * Serializable plain data for one forum entry: id, two titles, follow flag and unread topic count.
 */
package com.sybemex.snailCommune.entity;

import java.io.Serializable;

/**
 * 贴吧
 */
public class ForumInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int forumId;
	public String mainTitle;
	public String subTitle;
	public int isFollow;
	public int unreadTopicNum;
}
