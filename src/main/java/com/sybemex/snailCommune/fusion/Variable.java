/*
 * Holds app-wide mutable state as static fields: server and web URLs, HTTP settings, the last
 * known location, cached channel data and screen sizes. The base server address is read once from
 * the snail.server system property when the class loads. Every URL field is then built from it by
 * string concatenation, in declaration order, so the URLs are fixed at class load; assigning
 * SERVER_SOFT_URL later does not update UFILE_URL or VIDEO_LINK_URL. Fields are plain non-final
 * statics with no synchronization, and other code reads and assigns them directly.
 */
package com.sybemex.snailCommune.fusion;

import com.baidu.location.BDLocation;
import com.sybemex.snailCommune.model.channel.ChannelInfo;

import java.util.List;

/**
 * 全局变量
 */
public class Variable {

	/** 服务器地址, 由系统属性 snail.server 设置 */
	private static final String SERVER = serverBase();

	/** 接口地址 */
	public static String SERVER_SOFT_URL = SERVER + "/snail";
	/** 网页地址(以"/"结尾) */
	public static String SERVER_WEB_URL = SERVER + "/web/";
	/** 文件服务器地址(以"/"结尾), 上传的语音由此下载 */
	public static String UFILE_URL = SERVER_SOFT_URL + "/file/";
	/** 摇一摇 */
	public static String SHAKE_URL = SERVER_WEB_URL + "shake.html";
	/** 话题分享 */
	public static String SHARE_TOPIC_URL = SERVER_WEB_URL + "snailcms/Portal/Topic/share.html";
	/** 路口视频直播链接服务, 由系统属性 snail.video 设置(默认为接口服务器) */
	public static String VIDEO_LINK_URL = System.getProperty("snail.video", SERVER_SOFT_URL + "/pem");
	/** 默认分享内容 */
	public static String SHARE_DEFAULT_CONTENT = "蜗牛公社，开车也能聊的车主社区";

	/** 微信分享 */
	public static String shareID = "YOUR_WECHAT_APP_ID";
	public static String shareSecret = "YOUR_WECHAT_APP_SECRET";

	/** http超时时长(毫秒) */
	public static int HTTP_TIMEOUT = 30000;
	/** 当前网络类型 */
	public static int NETWORK_TYPE = 0;
	/** 是否使用cmwap代理 */
	public static boolean net_proxy = false;

	/** 定位 */
	public static BDLocation location = new BDLocation();
	/**
	 * Coordinates start at 0 and the region strings start empty until some other code assigns
	 * them.
	 */
	public static double lat = 0;
	public static double lng = 0;
	public static String province = "";
	public static String provinceCode = "";
	public static String city = "";
	public static String cityCode = "";

	/** 频道 */
	public static List<ChannelInfo> channelInfoList;
	/** 广告提示 */
	public static String adTip = "";
	/** 频道数据最后加载时间(SystemClock.uptimeMillis) */
	public static long initTimeStmp = 0;
	/** 素材最后加载时间(SystemClock.uptimeMillis) */
	public static long material_TimeStmp = 0;
	/** 默认声卡背景 */
	public static String defaultFaceUrl = "";

	/** 屏幕尺寸 */
	public static class Size {
		/**
		 * All sizes start at 0 until assigned; MainManager.init sets only the width and height.
		 */
		public static int SCREEN_WIDTH = 0;
		public static int SCREEN_HEIGHT = 0;
		public static int STATUS_HEIGHT = 0;
		public static int CONTENT_HEIGHT = 0;
		public static int SCREEN_SIZE = 0;
	}

	private static String serverBase() {
		String base = System.getProperty("snail.server", "http://127.0.0.1:18080").trim();
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base;
	}
}
