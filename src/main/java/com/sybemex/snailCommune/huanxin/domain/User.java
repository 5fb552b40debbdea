/*
 * Plain holder for one chat contact: the username, which UserDao uses as the primary key, plus an
 * optional nickname and list group header, either of which may be null.
 */
package com.sybemex.snailCommune.huanxin.domain;

/**
 * 环信联系人
 */
public class User {
	/** 环信用户名 */
	private String username;
	/** 昵称 */
	private String nick;
	/** 列表分组的首字母 */
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
