/*
 * Uploads a chat image. The file at imageBig is loaded through PicManager.resetCamareImageDegree
 * with 200 by 200, turned into bytes by Util.bitmapToBytes, Base64-encoded, and placed in a
 * form-style body. That body is posted through Request to the snailcms feed_upload page, with id,
 * uid and ruid in the query string.
 */
package com.sybemex.snailCommune.service.request;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.PicManager;
import com.sybemex.snailCommune.util.Util;

/**
 * Snailcms请求服务
 */
public class WebRequest {

	/**
	 * 聊天发图片
	 * @param uid 发送者
	 * @param ruid 接收者
	 * @param imageBig 图片路径
	 * @param operation 图片类型
	 */
	public void uploadChatImage(int id, int uid, int ruid, String imageBig, String operation, Handler handler) {
		String postValues = "";
		PicManager picManager = new PicManager();
		Bitmap bitmap;

		// If any step throws, postValues stays "" and the request is still sent with an empty
		// body.
		try {
			bitmap = picManager.resetCamareImageDegree(imageBig, 200, 200);
			byte[] smallbuff = Util.bitmapToBytes(bitmap);
			// Base64.DEFAULT output contains line breaks, and the string goes into the body as is,
			// without URL encoding.
			String base64 = android.util.Base64.encodeToString(smallbuff, Base64.DEFAULT);
			postValues = "type=" + operation + "&base64=" + "data:image/png;base64," + base64;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 接口地址
		String url = Variable.SERVER_WEB_URL + "snailcms/Mess/Ajax/" + "feed_upload.html?" + "id=" + id
				+ "&uid=" + uid + "&ruid=" + ruid;

		Log.e(url, postValues);

		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(postValues, Variable.HTTP_TIMEOUT);
	}
}
