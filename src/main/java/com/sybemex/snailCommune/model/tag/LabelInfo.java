package com.sybemex.snailCommune.model.tag;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 声鸽可选标签
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LabelInfo {

	@JsonProperty("labelId")
	private String labelId;
	@JsonProperty("labelName")
	private String labelName;

	@JsonProperty("labelId")
	public String getLabelId() {
		return labelId;
	}

	@JsonProperty("labelId")
	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	@JsonProperty("labelName")
	public String getLabelName() {
		return labelName;
	}

	@JsonProperty("labelName")
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
}
