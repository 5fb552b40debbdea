/*
 * Jackson-mapped error reply holding the isSuccess flag string and an error code string; unknown
 * JSON keys are ignored, and both fields stay null when absent.
 */
package com.sybemex.snailCommune.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 接口失败时的返回：isSuccess 为 "F"，error 为错误码
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorInfo {

	@JsonProperty("isSuccess")
	private String isSuccess;
	@JsonProperty("error")
	private String error;

	@JsonProperty("isSuccess")
	public String getIsSuccess() {
		return isSuccess;
	}

	@JsonProperty("isSuccess")
	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	@JsonProperty("error")
	public String getError() {
		return error;
	}

	@JsonProperty("error")
	public void setError(String error) {
		this.error = error;
	}
}
