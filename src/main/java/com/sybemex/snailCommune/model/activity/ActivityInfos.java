/*
 * Wraps the JSON "list" array of activities. The list starts empty, so a reply without that key
 * yields an empty list, but an explicit null replaces it with null through the setter.
 */
package com.sybemex.snailCommune.model.activity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 活动列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityInfos {

	@JsonProperty("list")
	private List<ActivityInfo> list = new ArrayList<ActivityInfo>();

	@JsonProperty("list")
	public List<ActivityInfo> getList() {
		return list;
	}

	@JsonProperty("list")
	public void setList(List<ActivityInfo> list) {
		this.list = list;
	}
}
