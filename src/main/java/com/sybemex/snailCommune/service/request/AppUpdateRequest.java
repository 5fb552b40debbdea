/*
 * Posts the platform and integer version to the server's version-upgrade endpoint through a new
 * Request, with the caller's Handler attached and Variable.HTTP_TIMEOUT as the timeout.
 */
package com.sybemex.snailCommune.service.request;

import android.os.Handler;

import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用信息检验
 */
public class AppUpdateRequest {
	
	/**
	 * 版本升级
	 * 
	 * @param platform			平台
	 * @param version			版本号 取值为整形值
	 * @param handler
	 */
	public void versionUpgrade(int platform, int version, Handler handler){
		
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		// Both integers are sent as given, with no range check.
		bodyMap.put("platform", platform);
		bodyMap.put("version", version);
		String p =  Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/system/versionUpgrade";

		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}
	
}
