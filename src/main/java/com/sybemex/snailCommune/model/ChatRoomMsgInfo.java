/*
 * Plain data holder for one chat channel: id, title, last update time, online count, whether
 * talking is forbidden, and user id lists for ordinary members and owners. The forbid flag and
 * online count are held as strings.
 */
package com.sybemex.snailCommune.model;

import java.util.List;

public class ChatRoomMsgInfo {

	//频道id
	private long channelId;
	//是否禁言
	private String isForbidTalk;
	//频道主题
	private String channelTitle;
	//频道最近更新时间
	private long pushTime;
	//频道中在线人数
	private String onlineCnt;
	//正常用户
	private List<Integer> guest;	
	//群主用户
	private List<Integer> houseOwner;	
	public String getIsForbidTalk() {
		return isForbidTalk;
	}
	public void setIsForbidTalk(String isForbidTalk) {
		this.isForbidTalk = isForbidTalk;
	}
	public long getChannelId() {
		return channelId;
	}
	public void setChannelId(long channelId) {
		this.channelId = channelId;
	}
	/**
	 * Returns the stored list itself, so changes through it alter this object; null until setGuest
	 * is called.
	 */
	public List<Integer> getGuest() {
		return guest;
	}
	public void setGuest(List<Integer> guest) {
		this.guest = guest;
	}
	public String getChannelTitle() {
		return channelTitle;
	}
	public void setChannelTitle(String channelTitle) {
		this.channelTitle = channelTitle;
	}
	public long getPushTime() {
		return pushTime;
	}
	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}
	public List<Integer> getHouseOwner() {
		return houseOwner;
	}
	public void setHouseOwner(List<Integer> houseOwner) {
		// Stores the caller's list without copying; later changes to that list show here.
		this.houseOwner = houseOwner;
	}
	public String getOnlineCnt() {
		return onlineCnt;
	}
	public void setOnlineCnt(String onlineCnt) {
		this.onlineCnt = onlineCnt;
	}
	
	
	
}
