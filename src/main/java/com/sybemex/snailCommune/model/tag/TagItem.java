/*
 * Wraps a server reply with a success flag held as a string and a list of LabelInfo entries, read
 * and written by Jackson. Unknown keys are ignored on input; on output null fields are left out,
 * and isSuccess comes before dataList.
 */
package com.sybemex.snailCommune.model.tag;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({ "isSuccess", "dataList" })
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TagItem {

	@JsonProperty("isSuccess")
	private String isSuccess;
	// Starts as an empty list, so getDataList returns non-null unless setDataList receives null.
	@JsonProperty("dataList")
	private List<LabelInfo> dataList = new ArrayList<LabelInfo>();

	@JsonProperty("isSuccess")
	public String getIsSuccess() {
		return isSuccess;
	}

	@JsonProperty("isSuccess")
	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	@JsonProperty("dataList")
	public List<LabelInfo> getDataList() {
		return dataList;
	}

	@JsonProperty("dataList")
	public void setDataList(List<LabelInfo> dataList) {
		this.dataList = dataList;
	}

}
