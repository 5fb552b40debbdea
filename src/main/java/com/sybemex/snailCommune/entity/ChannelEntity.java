/*
 * Serializable data holder for a channel: title and description text, an integer attention count
 * and an attention flag.
 */
package com.sybemex.snailCommune.entity;

import java.io.Serializable;

/**
 * 频道实体
 */
public class ChannelEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public String title;
	public String des;
	public int attentionNum;
	public boolean isAttention;
}
