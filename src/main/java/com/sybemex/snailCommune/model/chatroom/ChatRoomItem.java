/*
 * Jackson-mapped reply to entering a chat room: the raw isSuccess string and the room as a
 * ChannelInfo, which is null when the data key is absent. Unlike BannerItem, it has no helper to
 * test the flag.
 */
package com.sybemex.snailCommune.model.chatroom;

import com.sybemex.snailCommune.model.channel.ChannelInfo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 进入聊天室的返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatRoomItem {

	@JsonProperty("isSuccess")
	private String isSuccess;
	@JsonProperty("data")
	private ChannelInfo data;

	@JsonProperty("isSuccess")
	public String getIsSuccess() {
		return isSuccess;
	}

	@JsonProperty("isSuccess")
	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	@JsonProperty("data")
	public ChannelInfo getData() {
		return data;
	}

	@JsonProperty("data")
	public void setData(ChannelInfo data) {
		this.data = data;
	}
}
