/*
 * Jackson-mapped activity record with an id, name, picture URL, address, and start and end times;
 * unknown JSON keys are ignored. The times are primitive longs, so a missing key leaves 0 rather
 * than null.
 */
package com.sybemex.snailCommune.model.activity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 活动（开始、结束时间为秒）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityInfo {

	/**
	 * The id is a String, not a number, so compare ids with equals.
	 */
	@JsonProperty("activityId")
	private String activityId;
	@JsonProperty("activityName")
	private String activityName;
	@JsonProperty("picUrl")
	private String picUrl;
	@JsonProperty("address")
	private String address;
	/**
	 * The value is in seconds; multiply it by 1000 for millisecond APIs such as java.util.Date or
	 * System.currentTimeMillis. For example, 90 s becomes 90000 ms.
	 */
	@JsonProperty("startTime")
	private long startTime;
	@JsonProperty("endTime")
	private long endTime;

	@JsonProperty("activityId")
	public String getActivityId() {
		return activityId;
	}

	@JsonProperty("activityId")
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	@JsonProperty("activityName")
	public String getActivityName() {
		return activityName;
	}

	@JsonProperty("activityName")
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	@JsonProperty("picUrl")
	public String getPicUrl() {
		return picUrl;
	}

	@JsonProperty("picUrl")
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	@JsonProperty("address")
	public String getAddress() {
		return address;
	}

	@JsonProperty("address")
	public void setAddress(String address) {
		this.address = address;
	}

	@JsonProperty("startTime")
	public long getStartTime() {
		return startTime;
	}

	@JsonProperty("startTime")
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@JsonProperty("endTime")
	public long getEndTime() {
		return endTime;
	}

	@JsonProperty("endTime")
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
