/*
 * Jackson-mapped city with its code and name, plus provinceCode linking it to its province; all
 * three are strings, and unknown JSON keys are ignored. It is Serializable with a fixed version
 * id, so it can be passed between Android components.
 */
package com.sybemex.snailCommune.model.citylist;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 城市
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CityInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("cityCode")
	private String cityCode;
	@JsonProperty("cityName")
	private String cityName;
	@JsonProperty("provinceCode")
	private String provinceCode;

	@JsonProperty("cityCode")
	public String getCityCode() {
		return cityCode;
	}

	@JsonProperty("cityCode")
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	@JsonProperty("cityName")
	public String getCityName() {
		return cityName;
	}

	@JsonProperty("cityName")
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	@JsonProperty("provinceCode")
	public String getProvinceCode() {
		return provinceCode;
	}

	@JsonProperty("provinceCode")
	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}
}
