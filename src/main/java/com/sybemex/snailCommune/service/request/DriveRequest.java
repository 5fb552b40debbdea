/*
 * Builds the requests for driving status, road conditions, road comments and road broadcasts. Each
 * method fills a map, encodes it with Util.setRequest and posts it through a new Request bound to
 * the caller's Handler with Variable.HTTP_TIMEOUT. Nothing is logged and no state is kept between
 * calls.
 */
package com.sybemex.snailCommune.service.request;

import android.os.Handler;

import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.util.Util;

import java.util.HashMap;
import java.util.Map;

public class DriveRequest {
	//开车/停车
	public void driveVehicleSwitch(int uid, String isDriving,
			String isHistory, Map<String, Object> vehicleTrack,
			Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		// isDriving must not be null. When it is "0", the caller's vehicleTrack map becomes the
		// body, so it must be non-null and writable: the three puts below go into that same map
		// and replace any uid, isDriving or isHistory key it already held.
		if (isDriving.equals("0")) {
			bodyMap = vehicleTrack;
		}
		bodyMap.put("uid", uid);
		bodyMap.put("isDriving", isDriving);
		bodyMap.put("isHistory", isHistory);
		String p = Util.setRequest(bodyMap);
		final String url = Variable.SERVER_SOFT_URL
				+ "/vehicle/driveVehicleSwitch";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}
	
	//路况信息查询接口
	public void queryRoadCondition(String rangeType,int pageIndex,int pageSize,
			Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("rangeType", rangeType);
		bodyMap.put("pageIndex", pageIndex);
		bodyMap.put("pageSize", pageSize);
		String p = Util.setRequest(bodyMap);
		final String url = Variable.SERVER_SOFT_URL
				+ "/vehicle/queryRoadCondition";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}
	
	//路况评论查询接口
	public void queryCommentList(int uid,int commentFocus,String commentType,
			int pageIndex,int pageSize,Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		// The body holds commentFocus, commentType and the paging values, and this call posts to a
		// /user path rather than /vehicle.
		bodyMap.put("commentFocus", commentFocus);
		bodyMap.put("commentType", commentType);
		bodyMap.put("pageIndex", pageIndex);
		bodyMap.put("pageSize", pageSize);
		String p = Util.setRequest(bodyMap);
		final String url = Variable.SERVER_SOFT_URL
				+ "/user/queryCommentList";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}
	
	//添加评论接口
	public void addComment(int uid, int commentFocus, String commentType,
			String commentContent, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("commentFocus", commentFocus);
		bodyMap.put("commentType", commentType);
		// The text goes under commentContent, together with the same commentFocus and commentType
		// keys that queryCommentList pages by.
		bodyMap.put("commentContent", commentContent);
		String p = Util.setRequest(bodyMap);
		final String url = Variable.SERVER_SOFT_URL
				+ "/user/addComment";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}
	
	//路况播报接口
	public void queryRoadBroadcast(String rangeType,String cityCode,
			Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		// rangeType and cityCode are put as given, with no emptiness check, unlike the optional
		// uid in the community calls.
		bodyMap.put("rangeType", rangeType);
		bodyMap.put("cityCode", cityCode);
		String p = Util.setRequest(bodyMap);
		final String url = Variable.SERVER_SOFT_URL
				+ "/vehicle/queryRoadBroadcast";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}
}
