/*
 * Jackson-mapped reply with a single uid string, the value encoded in the QR code; unknown keys
 * are ignored.
 */
package com.sybemex.snailCommune.model.profile;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 二维码信息，uid 为二维码内容
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QRCodeInfo {

	@JsonProperty("uid")
	private String uid;

	@JsonProperty("uid")
	public String getUid() {
		return uid;
	}

	@JsonProperty("uid")
	public void setUid(String uid) {
		this.uid = uid;
	}
}
