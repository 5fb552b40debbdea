/*
 * Plain holder for the address fields sent when saving or editing an address. It has no Jackson
 * annotations, and it adds region codes and an email that AddressInfo lacks.
 */
package com.sybemex.snailCommune.model.address;

/**
 * 保存或修改收货地址时提交的地址信息
 */
public class AddressVo {

	/**
	 * A primitive, so an unset id reads as 0.
	 */
	private int addressId;
	/**
	 * A boxed Integer, unlike addressId, so it can be null when no user id was set.
	 */
	private Integer uid;
	private String nickname;
	private String phone;
	private String email;
	private String provinceCode;
	private String provinceName;
	private String cityCode;
	private String cityName;
	/**
	 * distractCode and disctrctName use these spellings in their accessors too, so any code or
	 * mapping that goes by property name must use these exact names.
	 */
	private String distractCode;
	private String disctrctName;
	private String address;
	private String postalCode;

	public int getAddressId() {
		return addressId;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDistractCode() {
		return distractCode;
	}

	public String getDisctrctName() {
		return disctrctName;
	}

	public void setDisctrctName(String disctrctName) {
		this.disctrctName = disctrctName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
}
