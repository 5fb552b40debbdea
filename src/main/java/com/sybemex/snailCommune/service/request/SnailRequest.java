/*
 * Sits on top of Request and turns its Handler messages into SnailCallback calls. A 300 message's
 * string is parsed with Utility.getObject: first into CommonInfo to read isSuccess, then into
 * clazz on "T" or ErrorInfo on "F". Every failure path reports code -1, so callers can tell
 * failures apart only by the message text.
 */
package com.sybemex.snailCommune.service.request;

import android.os.Handler;
import android.os.Message;

import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.model.ErrorInfo;
import com.sybemex.snailCommune.model.address.CommonInfo;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.util.Utility;

public class SnailRequest<T> {

	/**
	 * 接口post请求
	 * @param url 	接口完整地址
	 * @param postValues	post请求参数
	 * @param clazz	服务端返回json串对应的gson实体类
	 * @param callback	请求结果回调
	 */
	public void sendPostRequest(String url, String postValues, final Class<T> clazz, final SnailCallback callback){
		Request request = new Request(url);
		// Handler() binds to the calling thread's Looper, so sendPostRequest must run on a thread
		// that has one, such as the main thread, or the constructor throws.
		request.setHandler(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch (msg.what) {
				case 300: // 请求返回
					String result = (String) msg.obj;
					// With no callback the response is dropped, though Request still sent the
					// call.
					if (callback == null) {
						return;
					}
					if (Util.isStringEmpty(result)) {
						callback.onFail(-1, "server response is null");
						return;
					}
					CommonInfo common = Utility.getObject(result, CommonInfo.class);
					// Outcomes: unparseable envelope, an isSuccess other than "T" or "F", or a
					// failed clazz parse each give "parser json error"; "F" without a parsable
					// ErrorInfo gives "no error msg".
					if (common != null) {
						//共有属性解析toast出错信息
						if ("T".equals(common.getIsSuccess())) {
							T data = Utility.getObject(result, clazz);
							if (data != null) {
								callback.onSuccess(data);
							} else {
								callback.onFail(-1, "parser json error");
							}
						} else if ("F".equals(common.getIsSuccess())) {
							ErrorInfo error = Utility.getObject(result, ErrorInfo.class);
							if (error != null) {
								callback.onFail(-1, error.getError());
							} else {
								callback.onFail(-1, "no error msg");
							}
						} else {
							callback.onFail(-1, "parser json error");
						}
					} else {
						callback.onFail(-1, "parser json error");
					}
					break;
				// Both carry Request's errorInfo string as obj, which is passed to onFail as is.
				case 310: // 连接错误
				case 311: // 超时
					if (callback != null) {
						callback.onFail(-1, (String) msg.obj);
					}
					break;
				default:
					break;
				}
			}
		});
		
		request.sendPostRequest(postValues, Variable.HTTP_TIMEOUT);
	}
	
	/**
	 * SnailCommune请求Callback
	 *
	 * @param <T>
	 */
	public interface SnailCallback<T>{
		 public void onSuccess(T t);
		 public void onFail(int error, String errorinfo);
	 }
}
