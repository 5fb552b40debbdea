/*
 * Wraps the JSON "list" array of addresses. The Java property is named addressInfos, but every
 * annotation maps it to the key "list", and it starts as an empty list.
 */
package com.sybemex.snailCommune.model.address;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 收货地址列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressInfos {

	@JsonProperty("list")
	private List<AddressInfo> addressInfos = new ArrayList<AddressInfo>();

	@JsonProperty("list")
	public List<AddressInfo> getAddressInfos() {
		return addressInfos;
	}

	@JsonProperty("list")
	public void setAddressInfos(List<AddressInfo> addressInfos) {
		this.addressInfos = addressInfos;
	}
}
