/*
 * Sends the account requests: login, verification codes, city and brand lists, avatar upload,
 * registration, profile update and push binding. Most methods put their fields into a map, turn it
 * into one param string with Util.setRequest, and hand it to a new Request with the caller's
 * Handler, so replies and errors arrive as Handler messages. updateHead and doRegUserMsg instead
 * post multipart forms through AsyncHttpClient to a ResponseHandlerInterface, because they may
 * carry a file. Each call builds its own Request or client, so no state is shared between calls.
 */
package com.sybemex.snailCommune.service.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.util.ApplicationUtil;
import com.sybemex.snailCommune.util.ChannelUtil;
import com.sybemex.snailCommune.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class LoginRequest {
	/**
	 * login and loginByPhone send the same two fields and differ only in the endpoint path.
	 */
	public void login(String mobile, String verifyCode, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("mobile", mobile);
		bodyMap.put("verifyCode", verifyCode);
		String param = Util.setRequest(bodyMap);

		String url = Variable.SERVER_SOFT_URL + "/user/login";

		// Request.sendPostRequest queues nothing when the handler is null, so a null handler means
		// the call is silently dropped and no reply or error ever arrives.
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(param, Variable.HTTP_TIMEOUT);
	}

	public void loginByPhone(String mobile, String verifyCode, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("mobile", mobile);
		bodyMap.put("verifyCode", verifyCode);
		String param = Util.setRequest(bodyMap);

		String url = Variable.SERVER_SOFT_URL + "/user/loginByPhone";

		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(param, Variable.HTTP_TIMEOUT);
	}

	/**
	 * verifyType is passed through unchanged; checkVerifyCode below must be sent the same mobile
	 * and verifyType for the code to be checked against this request.
	 */
	public void getVerifyCode(String mobile, String verifyType, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("mobile", mobile);
		bodyMap.put("verifyType", verifyType);
		String param = Util.setRequest(bodyMap);

		String url = Variable.SERVER_SOFT_URL + "/system/getVerifyCode";

		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(param, Variable.HTTP_TIMEOUT);
	}

	public void checkVerifyCode(String mobile, String verifyType, String verifyCode, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("mobile", mobile);
		bodyMap.put("verifyType", verifyType);
		bodyMap.put("verifyCode", verifyCode);
		String param = Util.setRequest(bodyMap);

		String url = Variable.SERVER_SOFT_URL + "/system/checkVerifyCode";

		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(param, Variable.HTTP_TIMEOUT);
	}

	/**
	 * The empty map still goes through Util.setRequest, so the body is built the same way as the
	 * calls that send fields.
	 */
	public void getCityList(Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		String param = Util.setRequest(bodyMap);

		String url = Variable.SERVER_SOFT_URL + "/system/getCityList";

		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(param, Variable.HTTP_TIMEOUT);
	}

	public void queryBrandList(Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		String param = Util.setRequest(bodyMap);

		String url = Variable.SERVER_SOFT_URL + "/system/queryBrandList";

		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(param, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 更新头像
	 * 
	 * @param uid
	 * @param headPic
	 *            头像路径
	 * @param handler
	 */
	public void updateHead(String uid, String headPic, ResponseHandlerInterface handler) {
		// Here uid travels inside the param string, while the image goes as a separate form part
		// named "headPic".
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		String param = Util.setRequest(bodyMap);

		RequestParams params = new RequestParams();
		params.put("param", param);
		// 头像
		if (!Util.isStringEmpty(headPic)) {
			try {
				params.put("headPic", new File(headPic));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		AsyncHttpClient client = new AsyncHttpClient();
		// 180000 ms is three minutes and applies only to this client.
		client.setTimeout(180000); // timeout要设长一点点
		client.post(Variable.SERVER_SOFT_URL + "/user/updateHead", params, handler);
	}

	/**
	 * 注册信息
	 * 
	 * @param context
	 * @param nickname
	 * @param mobile
	 * @param sex
	 * @param signature
	 * @param provinceCode
	 * @param cityCode
	 * @param pushDeviceId
	 * @param inviteuid
	 * @param filePath
	 * @param handler
	 */
	public void doRegUserMsg(Context context, String nickname, String mobile, int sex, String signature,
			String provinceCode, String cityCode, String pushDeviceId, int inviteuid, String filePath,
			ResponseHandlerInterface handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("nickname", nickname);
		bodyMap.put("mobile", mobile);
		bodyMap.put("sex", sex);
		// signature and pushDeviceId are sent only when non-empty, and inviteuid only when
		// positive, so 0 or a negative value leaves it out.
		if (!TextUtils.isEmpty(signature)) {
			bodyMap.put("signature", signature);
		}
		bodyMap.put("provinceCode", provinceCode);
		bodyMap.put("cityCode", cityCode);
		if (!TextUtils.isEmpty(pushDeviceId)) {
			bodyMap.put("pushDeviceId", pushDeviceId);
		}
		if (inviteuid > 0)
			bodyMap.put("inviteuid", inviteuid);// 为当前用户填写邀请码的uid

		// 注册渠道号/注册设备号
		String regChannel = ChannelUtil.getChannelFromApk(context);
		bodyMap.put("regChannel",
				"Android_" + (TextUtils.isEmpty(regChannel) ? "ozoo" : regChannel));
		// A device id "X" is sent as "11X"; an empty id leaves regDeviceId out.
		String regDeviceId = ApplicationUtil.getDeviceId(context);
		if (!TextUtils.isEmpty(regDeviceId)) {
			bodyMap.put("regDeviceId", "11" + regDeviceId);
		}

		String param = Util.setRequest(bodyMap);

		RequestParams params = new RequestParams();
		params.put("param", param);
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			// The file part is added only when the path is non-empty and the file exists;
			// otherwise the form carries param alone.
			if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
				// The last segment after '/' becomes the form field name, e.g.
				// "/sdcard/a/head.jpg" gives "head.jpg", unlike the fixed "headPic" name in
				// updateHead.
				String picName = filePath.split("/")[filePath.split("/").length - 1];
				params.put(picName, new File(filePath));
				client.setTimeout(120000); // timeout要设长一点点
				client.post(Variable.SERVER_SOFT_URL + "/user/doRegUserMsg", params, handler);
			} else {
				// Without a file, the multipart body is built by hand with param as a UTF-8
				// text/plain part, and post is given an empty content-type argument.
				MultipartEntity reqEntity = new MultipartEntity();
				try {
					reqEntity.addPart("param", new StringBody(param, "text/plain", Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The timeout is 30000 ms here against 120000 ms when a file is attached.
				client.setTimeout(30000);// timeout要设长一点点
				client.post(context, Variable.SERVER_SOFT_URL + "/user/doRegUserMsg", reqEntity, "", handler);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A partial update: each string goes in only when non-empty, and sex only when it is 0 or
	 * more, so a negative sex leaves it out.
	 */
	public void updateUser(int uid, String nickname, String mobile, String verifyCode, int sex, String birthday,
			String signature, boolean isUpdateSign, String cityCode, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);

		if (!Util.isStringEmpty(nickname)) {
			bodyMap.put("nickname", nickname);
		}
		if (!Util.isStringEmpty(mobile)) {
			bodyMap.put("mobile", mobile);
		}
		if (!Util.isStringEmpty(verifyCode)) {
			bodyMap.put("verifyCode", verifyCode);
		}
		if (sex >= 0) {
			bodyMap.put("sex", sex);
		}
		if (!Util.isStringEmpty(birthday)) {
			bodyMap.put("birthday", birthday);
		}
		// 这里比较奇怪,如果想要保存空串,就要加上这个判断
		if (isUpdateSign) {
			bodyMap.put("signature", signature);
		}
		if (!Util.isStringEmpty(cityCode)) {
			bodyMap.put("cityCode", cityCode);
		}
		String param = Util.setRequest(bodyMap);

		String url = Variable.SERVER_SOFT_URL + "/user/updateUser";

		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(param, Variable.HTTP_TIMEOUT);
	}

	public void bindPushDevice(int uid, String pushDeviceId, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		// The platform field is a fixed value, independent of any argument.
		bodyMap.put("platform", 1);
		bodyMap.put("pushDeviceId", pushDeviceId);
		String param = Util.setRequest(bodyMap);

		String url = Variable.SERVER_SOFT_URL + "/user/bindPushDevice";

		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(param, Variable.HTTP_TIMEOUT);
	}
}
