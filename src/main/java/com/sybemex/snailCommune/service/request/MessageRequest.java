/*
 * Sends the two paged message queries: system records under "/system/" and topic comments under
 * "/community/". Both put uid, pageIndex and pageSize into a map, turn it into a body with
 * Util.setRequest, and post it through a new Request with Variable.HTTP_TIMEOUT. The methods
 * return nothing; the caller's Handler is handed to the Request.
 */
package com.sybemex.snailCommune.service.request;

import android.os.Handler;

import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息网络请求
 */
public class MessageRequest {

	/**
	 * 系统消息
	 */
	public void querySysRecord(int uid, int pageIndex, int pageSize, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("pageIndex", pageIndex);
		bodyMap.put("pageSize", pageSize);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/system/querySysRecord";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 牛友动态(我的话题的评论)
	 */
	public void pageQueryMsgBoxTopic(int uid, int pageIndex, int pageSize, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("pageIndex", pageIndex);
		bodyMap.put("pageSize", pageSize);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/community/pageQueryMsgBoxTopic";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}
}
