package com.sybemex.snailCommune.model.rank;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 里程排行的一项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MileageInfo {

	/**
	 * nickname and headSmallPicUrl use the same JSON keys as WealthInfo, so both rank lists render
	 * the same way.
	 */
	@JsonProperty("nickname")
	private String nickname;
	@JsonProperty("headSmallPicUrl")
	private String headSmallPicUrl;
	/**
	 * A float, so fractional mileage is kept. It is 0 when the key is missing.
	 */
	@JsonProperty("mileage")
	private float mileage;

	@JsonProperty("nickname")
	public String getNickname() {
		return nickname;
	}

	@JsonProperty("nickname")
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@JsonProperty("headSmallPicUrl")
	public String getHeadSmallPicUrl() {
		return headSmallPicUrl;
	}

	@JsonProperty("headSmallPicUrl")
	public void setHeadSmallPicUrl(String headSmallPicUrl) {
		this.headSmallPicUrl = headSmallPicUrl;
	}

	@JsonProperty("mileage")
	public float getMileage() {
		return mileage;
	}

	@JsonProperty("mileage")
	public void setMileage(float mileage) {
		this.mileage = mileage;
	}
}
