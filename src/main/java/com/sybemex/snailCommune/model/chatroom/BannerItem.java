/*
 * Jackson-mapped banner list reply: the raw isSuccess string plus dataList, a list of Banner
 * entities that starts empty.
 */
package com.sybemex.snailCommune.model.chatroom;

import com.sybemex.snailCommune.entity.Banner;
import com.sybemex.snailCommune.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 语音横幅列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerItem {

	@JsonProperty("isSuccess")
	private String isSuccess;
	@JsonProperty("dataList")
	private List<Banner> dataList = new ArrayList<Banner>();

	/**
	 * True only when the flag equals "T" by Util.isEquals; other strings, such as "F", count as
	 * failure.
	 */
	public boolean isSuccess() {
		return Util.isEquals("T", isSuccess);
	}

	@JsonProperty("isSuccess")
	public String getIsSuccess() {
		return isSuccess;
	}

	@JsonProperty("isSuccess")
	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	@JsonProperty("dataList")
	public List<Banner> getDataList() {
		return dataList;
	}

	@JsonProperty("dataList")
	public void setDataList(List<Banner> dataList) {
		this.dataList = dataList;
	}
}
