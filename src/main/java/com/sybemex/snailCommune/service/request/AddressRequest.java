/*
 * Sends address-book requests for a user: list, delete, save and update. Each request goes through
 * a new SnailRequest typed with AddressItem for the list and CommonInfo for the others, and that
 * class and the caller's SnailCallback are passed along. Save and modify share
 * generateRequestParam, so a field added there reaches both calls, and only modify adds the
 * address id.
 */
package com.sybemex.snailCommune.service.request;

import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.model.address.AddressItem;
import com.sybemex.snailCommune.model.address.AddressVo;
import com.sybemex.snailCommune.model.address.CommonInfo;
import com.sybemex.snailCommune.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户地址模块网络请求
 */
public class AddressRequest {

	/**
	 * These URLs are built once when the class is initialised, so they keep whatever value
	 * Variable.SERVER_SOFT_URL had at that moment.
	 */
	public static final String ADDRESS_LIST_URL = Variable.SERVER_SOFT_URL + "/user/doQueryAddress";
	
	public static final String DELETE_ADDRESS_URL = Variable.SERVER_SOFT_URL + "/user/doDelAddress";

	public static final String SAVE_ADDRESS_URL = Variable.SERVER_SOFT_URL + "/user/doSaveAddress";

	public static final String MODIFY_ADDRESS_URL = Variable.SERVER_SOFT_URL + "/user/doUpdateAddress";
	
	/**
	 * @description 获取地址列表
	 * @param uid 用户ID
	 * @param orderType 订单类型
	 * @param callback 成功和失败回调
	 */
	public void getAddressList(int uid, int orderType, SnailRequest.SnailCallback<?> callback) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		// orderType is sent as a String while uid stays an Integer; Util.setRequest receives both
		// types as they are.
		bodyMap.put("orderType", String.valueOf(orderType));
		String params =  Util.setRequest(bodyMap);
		new SnailRequest<AddressItem>().sendPostRequest(ADDRESS_LIST_URL, params, AddressItem.class, callback);
	}
	
	/**
	 * @description 删除地址
	 * @param uid 用户ID
	 * @param addressId 地址ID
	 * @param callback 成功和失败回调
	 */
	public void deleteAddress(int uid, int addressId, SnailRequest.SnailCallback<?> callback) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		// The address id travels under the key userAddressId, the same key modifyAddress uses.
		bodyMap.put("userAddressId", addressId);
		String params =  Util.setRequest(bodyMap);
		new SnailRequest<CommonInfo>().sendPostRequest(DELETE_ADDRESS_URL, params, CommonInfo.class, callback);
	}
	
	/**
	 * @description 保存地址
	 * @param addressVo 地址实体类
	 * @param callback 成功和失败回调
	 */
	public void saveAddress(AddressVo addressVo, SnailRequest.SnailCallback<?> callback) {
		// No address id is added for a save, unlike modifyAddress.
		Map<String, Object> bodyMap = generateRequestParam(addressVo);
		String params =  Util.setRequest(bodyMap);
		new SnailRequest<CommonInfo>().sendPostRequest(SAVE_ADDRESS_URL, params, CommonInfo.class, callback);
	}
	
	/**
	 * @description 修改地址
	 * @param addressVo 地址实体类
	 * @param callback 成功和失败回调
	 */
	public void modifyAddress(AddressVo addressVo, SnailRequest.SnailCallback<?> callback) {
		Map<String, Object> bodyMap = generateRequestParam(addressVo);
		// The id is added after generateRequestParam fills the shared fields. The map is new for
		// each call, so this put does not affect other requests.
		bodyMap.put("userAddressId", addressVo.getAddressId());
		String params =  Util.setRequest(bodyMap);
		new SnailRequest<CommonInfo>().sendPostRequest(MODIFY_ADDRESS_URL, params, CommonInfo.class, callback);
	}
	
	/**
	 * @description 获取请求参数
	 * @param addressVo 地址实体类
	 * @return 地址请求参数
	 */
	public Map<String, Object> generateRequestParam(AddressVo addressVo) {
		// All twelve keys are always put, including null getter results, since HashMap allows null
		// values. province, city and area carry codes, and the matching Name keys carry the
		// display names.
		HashMap<String,Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", addressVo.getUid());
		bodyMap.put("nickname", addressVo.getNickname());
		bodyMap.put("phone", addressVo.getPhone());
		bodyMap.put("email", addressVo.getEmail());
		bodyMap.put("province", addressVo.getProvinceCode());
		bodyMap.put("provinceName", addressVo.getProvinceName());
		bodyMap.put("city", addressVo.getCityCode());
		bodyMap.put("cityName", addressVo.getCityName());
		bodyMap.put("area", addressVo.getDistractCode());
		bodyMap.put("areaName", addressVo.getDisctrctName());
		bodyMap.put("address", addressVo.getAddress());
		bodyMap.put("postalCode", addressVo.getPostalCode());
		return bodyMap;
	}

}
