/*
 * Builds and sends POST requests to the server's activity endpoints: activities, enrollees and
 * comments page by page, one activity's details and its enrollment fields, enrolling, paying for
 * an enrollment, and adding or deleting comments. Each method fills a fresh map with its
 * parameters and passes it to Util.setRequest to get the body string. It then appends an endpoint
 * path to Variable.SERVER_SOFT_URL and posts the body through a new Request carrying the caller's
 * Handler and Variable.HTTP_TIMEOUT. No state is kept between calls, so the methods can be called
 * in any order. They return void, so callers rely on the Handler attached to the Request for the
 * outcome.
 */
package com.sybemex.snailCommune.service.request;

import android.os.Handler;
import android.text.TextUtils;

import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动相关接口
 */
public class ActivityRequest {
	
	/**
	 * 分页查询活动明细集合
	 * 
	 * @param uid			用户id 可不传
	 * @param pageIndex		页码 取第几页
	 * @param pageSize		分页大小
	 */
	public void pageQueryActivity(int uid, int pageIndex, int pageSize, Handler handler){
		 
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		// uid is optional. Only a positive value is sent, so uid 0 or a negative id leaves the key
		// out and the body holds just pageIndex and pageSize.
		if(uid > 0){
			bodyMap.put("uid", uid);
		}
		// pageIndex and pageSize go out as given with no range check, so whether pages start at 0
		// or 1 and how large they may be is left to the server.
		bodyMap.put("pageIndex", pageIndex);
		bodyMap.put("pageSize", pageSize);
		String p =  Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/activity/pageQueryActivity";

		// A new Request is made for every call. The handler is set before sendPostRequest so that
		// it is attached when the request goes out.
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}
	
	/**
	 * 根据活动id分页查询活动报名人
	 * 
	 * @param activityId		活动id
	 * @param pageIndex			页码 取第几页
	 * @param pageSize			分页大小
	 * @param handler
	 */
	public void pageQueryActivityEnroll(String activityId, int pageIndex, int pageSize, Handler handler){
		
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		// activityId is put even when null or empty, since HashMap accepts null values; how that
		// is encoded is up to Util.setRequest.
		bodyMap.put("activityId", activityId);
		bodyMap.put("pageIndex", pageIndex);
		bodyMap.put("pageSize", pageSize);
		String p =  Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/activity/pageQueryActivityEnroll";

		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}
	
	/**
	 * 根据活动id分页查询活动评论
	 * 
	 * @param activityId		活动id
	 * @param pageIndex			页码 取第几页
	 * @param pageSize			分页大小
	 * @param handler
	 */
	public void pageQueryActivityComment(String activityId, int pageIndex, int pageSize, Handler handler){
		
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		// The body has the same shape as pageQueryActivityEnroll; only the endpoint path differs.
		bodyMap.put("activityId", activityId);
		bodyMap.put("pageIndex", pageIndex);
		bodyMap.put("pageSize", pageSize);
		String p =  Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/activity/pageQueryActivityComment";

		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}
	
	/**
	 * 根据活动id查询详情
	 * 
	 * @param uid			用户id 可不传
	 * @param activityId	活动id
	 * @param handler
	 */
	public void queryActivityById(int uid, String activityId, Handler handler){
		
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		// The same optional-uid rule as in pageQueryActivity applies: a value of 0 or less is not
		// sent.
		if(uid > 0){
			bodyMap.put("uid", uid);
		}
		bodyMap.put("activityId", activityId);
		String p =  Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/activity/queryActivityById";

		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}
	
	/**
	 * 根据活动id查询其报名需填写的字段集合
	 * 
	 * @param activityId	活动id
	 * @param handler
	 */
	public void queryActivityEnrollField( String activityId, Handler handler){
		
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		// activityId is the only parameter in this body.
		bodyMap.put("activityId", activityId);
		String p =  Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/activity/queryActivityEnrollField";

		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}
	
	/**
	 * 新增活动报名人员
	 * 
	 * @param uid				用户id
	 * @param activityId		活动id
	 * @param gasNum			报名人数
	 * @param balanceNum		余额支付金额
	 * @param payNum			第三方支付合计
	 * @param enrollExtInfo		报名扩展信息 根据活动报名字段发生动态变化
	 * @param handler
	 */
	public void addActivityEnroll(int uid, String activityId, String gasNum, String balanceNum, String payNum,
			Map<String, Object> enrollExtInfo, Handler handler){
		
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		// Unlike the query methods, uid is always sent here, even when it is 0.
		bodyMap.put("uid", uid);
		bodyMap.put("activityId", activityId);
		// TextUtils.isEmpty is true for null and "", so each amount string is left out when null
		// or empty. A value such as "0" is non-empty and is still sent.
		if(!TextUtils.isEmpty(gasNum)){
			bodyMap.put("gasNum", gasNum);
		}
		if(!TextUtils.isEmpty(balanceNum)){
			bodyMap.put("balanceNum", balanceNum);
		}
		if(!TextUtils.isEmpty(payNum)){
			bodyMap.put("payNum", payNum);
		}
		// enrollExtInfo must not be null, or keySet() throws NullPointerException before any
		// request is made. An empty map leaves the key out, and a non-empty one is nested as a map
		// value in the body.
		if(enrollExtInfo.keySet().size()!=0){
			bodyMap.put("enrollExtInfo", enrollExtInfo);
		}
		String p =  Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/activity/addActivityEnroll";

		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}
	
	/**
	 * 提交活动报名的第三方支付信息
	 * 
	 * @param orderNum			订单号
	 * @param payPlatformType	交易类型
	 * @param payPlatformNo		交易号(第三方平台交易号)
	 * @param handler
	 */
	public void directPayForActivityEnroll(String orderNum, String payPlatformType, String payPlatformNo, Handler handler){
		
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		// orderNum and payPlatformType are always sent, while payPlatformNo is added only when
		// non-empty.
		bodyMap.put("orderNum", orderNum);
		bodyMap.put("payPlatformType", payPlatformType);
		if(!TextUtils.isEmpty(payPlatformNo)){
			bodyMap.put("payPlatformNo", payPlatformNo);
		}
		String p =  Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/activity/directPayForActivityEnroll";

		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}
	
	/**
	 * 根据活动发布评论
	 * 
	 * @param uid					用户id
	 * @param activityId			活动id
	 * @param comment				评论内容
	 * @param parentCommentId		父级评论id 用于回复评论时必传
	 * @param handler
	 */
	public void addComment(int uid, String activityId, String comment, String parentCommentId, Handler handler){
		
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("activityId", activityId);
		bodyMap.put("comment", comment);
		// When parentCommentId is null or empty, the comment is sent with no parent key.
		if(!TextUtils.isEmpty(parentCommentId)){
			bodyMap.put("parentCommentId", parentCommentId);
		}
		String p =  Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/activity/addComment";

		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}
	
	/**
	 * 删除活动评论
	 * 
	 * @param uid					用户id
	 * @param activityCommentId		活动评论id
	 * @param handler
	 */
	public void deleteComment(int uid, String activityCommentId, Handler handler){
		
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		// Both fields are always sent, with no check on either value.
		bodyMap.put("uid", uid);
		bodyMap.put("activityCommentId", activityCommentId);
		String p =  Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/activity/deleteComment";

		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}
}
