package com.sybemex.snailCommune.model.rank;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 油量排行的一项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WealthInfo {

	@JsonProperty("nickname")
	private String nickname;
	@JsonProperty("headSmallPicUrl")
	private String headSmallPicUrl;
	/**
	 * A whole number, unlike MileageInfo's float mileage. It is 0 when the key is missing.
	 */
	@JsonProperty("wealth")
	private int wealth;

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

	@JsonProperty("wealth")
	public int getWealth() {
		return wealth;
	}

	@JsonProperty("wealth")
	public void setWealth(int wealth) {
		this.wealth = wealth;
	}
}
