/*
 * Wraps the JSON "list" array of tags as tagInfos; it starts empty, so a reply without the key
 * yields an empty list.
 */
package com.sybemex.snailCommune.model.profile;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 用户标签列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TagInfos {

	@JsonProperty("list")
	private List<TagInfo> tagInfos = new ArrayList<TagInfo>();

	@JsonProperty("list")
	public List<TagInfo> getTagInfos() {
		return tagInfos;
	}

	@JsonProperty("list")
	public void setTagInfos(List<TagInfo> tagInfos) {
		this.tagInfos = tagInfos;
	}
}
