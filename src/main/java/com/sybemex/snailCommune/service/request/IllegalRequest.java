/*
 * Builds and sends the violation-query and fine-payment calls to the server. Each method puts its
 * arguments into a fresh map and turns it into the request body with Util.setRequest. It then
 * appends a path under "/against/" to Variable.SERVER_SOFT_URL and posts through a new Request
 * with Variable.HTTP_TIMEOUT. The class keeps no state and the methods return nothing; the
 * caller's Handler is handed to each Request.
 */
package com.sybemex.snailCommune.service.request;

import android.os.Handler;

import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 违章查询、代缴网络请求
 */
public class IllegalRequest {

	/**
	 * 多车辆违章查询
	 */
	public void queryMultiVehAgainst(int uid, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/against/queryMultiVehAgainst";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 单条违章代缴服务费
	 */
	public void getSingleServiceCost(Handler handler) {
		// The map is empty because this call takes no fields, but it still goes through
		// Util.setRequest so the body is built the same way as in the other calls.
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/against/getSingleServiceCost";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 删除违章查询车辆
	 */
	public void delVehicle(int uid, String vehicleNum, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("vehicleNum", vehicleNum);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/against/delVehicle";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 支持违章查询的城市
	 */
	public void getAgainstCities(Handler handler) {
		// No fields are sent here either; the empty map keeps the body format the same as in the
		// calls that carry a uid.
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/against/getAgainstCities";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 违章代缴订单列表
	 */
	public void getOrderList(int uid, int pageIndex, int pageSize, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		// pageIndex and pageSize are passed through unchecked, so whether pages start at 0 or 1
		// and any size limit are not decided here.
		bodyMap.put("pageIndex", pageIndex);
		bodyMap.put("pageSize", pageSize);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/against/getOrderList";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 添加违章查询车辆
	 */
	public void addVehicle(int uid, String vehicleNum, String cityCode, String motorNum, String frameNum, String registNum, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("vehicleNum", vehicleNum);
		bodyMap.put("cityCode", cityCode);
		bodyMap.put("motorNum", motorNum);
		bodyMap.put("frameNum", frameNum);
		// All six values go into the map even when they are null, since HashMap accepts null
		// values; how a missing engine, frame or registration number is written out depends on
		// Util.setRequest.
		bodyMap.put("registNum", registNum);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/against/addVehicle";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 违章代缴下单
	 */
	public void addOrder(int uid, String vehicleNum, List<Integer> againstIds, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("vehicleNum", vehicleNum);
		// The whole List is stored as one map value, so how the ids are written into the body is
		// left to Util.setRequest.
		bodyMap.put("againstIds", againstIds);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/against/addOrder";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 取消违章代缴订单
	 */
	public void cancelOrder(int uid, int orderId, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		// Both uid and orderId are sent, not just the order id.
		bodyMap.put("orderId", orderId);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/against/cancelOrder";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}
}
