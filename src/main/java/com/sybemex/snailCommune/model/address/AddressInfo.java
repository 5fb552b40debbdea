/*
 * Jackson-mapped shipping address, keyed by userAddressId. It holds the recipient nickname and
 * phone, the province, city and area names, the street address and the postal code. Unknown JSON
 * keys are ignored. It is Serializable, so it can be passed whole between Android components, for
 * example as an Intent extra.
 */
package com.sybemex.snailCommune.model.address;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 收货地址
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressInfo implements Serializable {
	/**
	 * A fixed version id, so serialized instances stay readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so a reply without this key gives 0, not null.
	 */
	@JsonProperty("userAddressId")
	private int userAddressId;
	@JsonProperty("nickname")
	private String nickname;
	@JsonProperty("phone")
	private String phone;
	/**
	 * Only region names are kept here, not region codes.
	 */
	@JsonProperty("provinceName")
	private String provinceName;
	@JsonProperty("cityName")
	private String cityName;
	@JsonProperty("areaName")
	private String areaName;
	@JsonProperty("address")
	private String address;
	@JsonProperty("postalCode")
	private String postalCode;

	@JsonProperty("userAddressId")
	public int getUserAddressId() {
		return userAddressId;
	}

	@JsonProperty("userAddressId")
	public void setUserAddressId(int userAddressId) {
		this.userAddressId = userAddressId;
	}

	@JsonProperty("nickname")
	public String getNickname() {
		return nickname;
	}

	@JsonProperty("nickname")
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@JsonProperty("phone")
	public String getPhone() {
		return phone;
	}

	@JsonProperty("phone")
	public void setPhone(String phone) {
		this.phone = phone;
	}

	@JsonProperty("provinceName")
	public String getProvinceName() {
		return provinceName;
	}

	@JsonProperty("provinceName")
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	@JsonProperty("cityName")
	public String getCityName() {
		return cityName;
	}

	@JsonProperty("cityName")
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	@JsonProperty("areaName")
	public String getAreaName() {
		return areaName;
	}

	@JsonProperty("areaName")
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	@JsonProperty("address")
	public String getAddress() {
		return address;
	}

	@JsonProperty("address")
	public void setAddress(String address) {
		this.address = address;
	}

	@JsonProperty("postalCode")
	public String getPostalCode() {
		return postalCode;
	}

	@JsonProperty("postalCode")
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
}
