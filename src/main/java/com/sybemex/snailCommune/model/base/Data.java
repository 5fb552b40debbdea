/*
 * Jackson-mapped reply carrying a single boolean result; a missing result key leaves false.
 */
package com.sybemex.snailCommune.model.base;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 操作结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Data {

	@JsonProperty("result")
	private boolean result;

	@JsonProperty("result")
	public boolean isResult() {
		return result;
	}

	@JsonProperty("result")
	public void setResult(boolean result) {
		this.result = result;
	}
}
