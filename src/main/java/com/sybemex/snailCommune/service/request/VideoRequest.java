/*
 * Requests map points and live video links. The first two methods post a Util.setRequest body
 * under Variable.SERVER_SOFT_URL; getTrafficVideo sends a GET whose query string is built on
 * Variable.VIDEO_LINK_URL. Replies and errors go to the caller's Handler through Request.
 */
package com.sybemex.snailCommune.service.request;

import android.os.Handler;
import android.util.Log;

import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.util.Util;

import java.util.HashMap;
import java.util.Map;

public class VideoRequest {

	public void queryPointArea(Handler handler){
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		String param = Util.setRequest(bodyMap);
		
		String url = Variable.SERVER_SOFT_URL + "/map/queryPointArea";
		
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(param, Variable.HTTP_TIMEOUT);
	}

	public void queryPointStreetByAreaNew(String pointArea, Handler handler){
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("pointArea", pointArea);
		String param = Util.setRequest(bodyMap);

		String url = Variable.SERVER_SOFT_URL + "/map/queryPointStreetByAreaNew";
		// Logs the URL and body at error level on every call.
		Log.e(url, param);

		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(param, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 获取直播视频地址
	 */
	public void getTrafficVideo(String pointNo, Handler handler){
		// Example: pointNo "P1" gives VIDEO_LINK_URL +
		// "//index.php?r=httpApi/getpemlink&id=P1&type=FKey"; pointNo is inserted without URL
		// encoding.
		String url = Variable.VIDEO_LINK_URL + "//index.php?r=httpApi/getpemlink" + "&id=" +
				pointNo + "&type=" + "FKey";
		Log.e("get", url);

		Request request = new Request(url);
		request.setHandler(handler);
		// sendGetRequest uses its url argument, so the URL given to the constructor is not what
		// selects the target here.
		request.sendGetRequest(url);
	}

}
