package com.sybemex.snailCommune.service.request;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.model.address.CommonInfo;
import com.sybemex.snailCommune.model.base.ResultItem;
import com.sybemex.snailCommune.model.channel.ChannelItem;
import com.sybemex.snailCommune.model.chatroom.BannerItem;
import com.sybemex.snailCommune.model.chatroom.ChatRoomItem;
import com.sybemex.snailCommune.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页(频道、语音、油箱、路况等)网络请求
 */
public class HomeRequest {

	/**
	 * 加载语音广告条
	 */
	public void loadVoiceBanner(int uid, SnailRequest.SnailCallback<BannerItem> callback) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/system/loadVoiceBanner";
		new SnailRequest<BannerItem>().sendPostRequest(url, params, BannerItem.class, callback);
	}

	/**
	 * 加载频道及频道语音
	 */
	public void loadChannelVoice(int uid, double lng, double lat, String cityCode,
			SnailRequest.SnailCallback<ChannelItem> callback) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("lng", lng);
		bodyMap.put("lat", lat);
		bodyMap.put("cityCode", cityCode);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/channel/loadChannelVoice";
		new SnailRequest<ChannelItem>().sendPostRequest(url, params, ChannelItem.class, callback);
	}

	/**
	 * 进入房间
	 */
	public void loginChannel(int uid, long channelId, SnailRequest.SnailCallback<ChatRoomItem> callback) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("channelId", channelId);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/channel/loginChannel";
		new SnailRequest<ChatRoomItem>().sendPostRequest(url, params, ChatRoomItem.class, callback);
	}

	/**
	 * 退出房间
	 */
	public void logoutChannel(int uid, long channelId, SnailRequest.SnailCallback<CommonInfo> callback) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("channelId", channelId);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/channel/logoutChannel";
		new SnailRequest<CommonInfo>().sendPostRequest(url, params, CommonInfo.class, callback);
	}

	/**
	 * 发起/结束直播
	 * @param state 1:直播 0:结束
	 */
	public void setBroadcastState(int uid, long channelId, int state, SnailRequest.SnailCallback<ResultItem> callback) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("channelId", channelId);
		bodyMap.put("isBroadcast", state);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/channel/setBroadcastState";
		new SnailRequest<ResultItem>().sendPostRequest(url, params, ResultItem.class, callback);
	}

	/**
	 * 设置房间禁言
	 * @param forbidFlag 1:禁言 0:取消禁言
	 */
	public void setForbidTalk(int uid, long channelId, int forbidFlag, SnailRequest.SnailCallback<ResultItem> callback) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("channelId", channelId);
		bodyMap.put("isForbidTalk", forbidFlag);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/channel/setForbidTalk";
		new SnailRequest<ResultItem>().sendPostRequest(url, params, ResultItem.class, callback);
	}

	/**
	 * 语音点赞
	 */
	public void addPriseForVoice(int uid, Long recordId, SnailRequest.SnailCallback<ResultItem> callback) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("voiceId", recordId);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/voice/addPriseForVoice";
		new SnailRequest<ResultItem>().sendPostRequest(url, params, ResultItem.class, callback);
	}

	/**
	 * 举报语音
	 */
	public void addVoiceReport(int uid, Long recordId, SnailRequest.SnailCallback<CommonInfo> callback) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("voiceId", recordId);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/voice/addVoiceReport";
		new SnailRequest<CommonInfo>().sendPostRequest(url, params, CommonInfo.class, callback);
	}

	/**
	 * 发送语音
	 * @param type 2:频道语音 0:私信
	 * @param fileType 1:录音
	 * @param voiceUrl 语音文件地址
	 * @param duration 时长(秒)
	 * @param faceUrl 语音表情
	 * @param createTime 创建时间(秒)
	 * @param receiveUid 私信接收者, 频道语音为-1
	 */
	public void addVoice(int uid, int type, int fileType, String voiceUrl, int duration, String cityCode,
			String address, String lng, String lat, String faceUrl, long channelId, long createTime,
			long receiveUid, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("type", type);
		bodyMap.put("fileType", fileType);
		bodyMap.put("voiceUrl", voiceUrl);
		bodyMap.put("duration", duration);
		bodyMap.put("cityCode", cityCode);
		bodyMap.put("address", address);
		bodyMap.put("lng", lng);
		bodyMap.put("lat", lat);
		bodyMap.put("faceUrl", faceUrl);
		bodyMap.put("channelId", channelId);
		bodyMap.put("createTime", createTime);
		bodyMap.put("receiveUid", receiveUid);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/voice/addVoice";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 上传文件(语音、图片)到文件服务器
	 * @param ufileKey 文件在服务器上的路径
	 * @param file 本地文件
	 */
	public void uploadVoiceFile(Context context, String ufileKey, File file, AsyncHttpResponseHandler handler)
			throws FileNotFoundException {
		RequestParams params = new RequestParams();
		params.put("key", ufileKey);
		params.put("file", file);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(180000);
		client.post(context, Variable.SERVER_SOFT_URL + "/file/upload", params, handler);
	}

	/**
	 * 领取优惠券/奖品
	 */
	public void collectEntity(int uid, String entityId, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("entityId", entityId);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/gas/collectEntity";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 偷油
	 */
	public void transferOutGas(int uid, int destUid, int gasNums, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("destUid", destUid);
		bodyMap.put("gasNums", gasNums);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/gas/transferOutGas";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 送油
	 */
	public void transferInGas(int uid, int destUid, int gasNums, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("destUid", destUid);
		bodyMap.put("gasNums", gasNums);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/gas/transferInGas";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 路况上报
	 * @param reportType 1:拥堵 2:缓行
	 * @param direction 1:南向北 2:西向东
	 */
	public void insertRoadReport(int uid, String roadName, int reportType, int direction, String remark,
			Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("roadName", roadName);
		bodyMap.put("reportType", reportType);
		bodyMap.put("direction", direction);
		bodyMap.put("remark", remark);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/vehicle/insertRoadReport";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 活动列表
	 */
	public void queryActivityList(int pageIndex, int pageSize, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("pageIndex", pageIndex);
		bodyMap.put("pageSize", pageSize);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/activity/queryActivityList";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 周边牛友
	 */
	public void getUserByCircum(int uid, double lng, double lat, int sex, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("lng", lng);
		bodyMap.put("lat", lat);
		bodyMap.put("sex", sex);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/vehicle/getUserByCircum";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 更新车辆位置
	 */
	public void updateVehicleLocation(int uid, int sex, double lng, double lat, String cityCode, long channelId,
			Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("sex", sex);
		bodyMap.put("lng", lng);
		bodyMap.put("lat", lat);
		bodyMap.put("cityCode", cityCode);
		bodyMap.put("channelId", channelId);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/vehicle/updateVehicleLocation";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 启动页广告
	 */
	public void getAd(Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/system/getAd";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 数据字典
	 * @param codeType 10005:语音最小发送间隔
	 */
	public void getDataCodeList(String codeType, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("codeType", codeType);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/system/getDataCodeList";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 未读消息数
	 */
	public void queryMessageCount(String uid, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		String params = Util.setRequest(bodyMap);
		String url = Variable.SERVER_SOFT_URL + "/user/queryMessageCount";
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}
}
