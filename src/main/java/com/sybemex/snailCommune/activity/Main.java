/*
 * Application object that other code reaches through getInstance. onCreate sets up the image
 * loader and a job queue with one to three consumers. Location work uses one lazily built Baidu
 * LocationClient whose callbacks are posted to the main thread. onLocation writes the position and
 * city into Variable and resolves the city and province codes from a cached city list. It also
 * appends a route point while route recording is on and calls RouteManager.updateVehicleLocation.
 * A second timer refreshes home page data every five minutes, and the chat user name is kept both
 * in memory and in preferences.
 */
package com.sybemex.snailCommune.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.sybemex.snailCommune.dao.DaoMaster;
import com.sybemex.snailCommune.dao.DaoSession;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.huanxin.domain.User;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.logic.RouteManager;
import com.sybemex.snailCommune.model.RoutePoint;
import com.sybemex.snailCommune.services.DriveModeService;
import com.sybemex.snailCommune.util.SharePreferencesSettings;
import com.sybemex.snailCommune.util.Util;

import org.codehaus.jackson.map.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Application: 任务队列、行车记录数据库、定位、聊天账号
 */
public class Main extends Application {

	private static final String TAG = "Main";

	/** 定位间隔 */
	private static final long LOCATION_INTERVAL = 60 * 1000;
	/** 首页数据刷新间隔 */
	private static final long HOME_INTERVAL = 5 * 60 * 1000;
	/** 行车记录完成一次定位的广播 */
	public static final String ACTION_ROUTE_LOCATION = "route location completed";

	private static final String PREF_CHAT_USERNAME = "chat_username";
	private static final String ROUTE_DB_NAME = "snail_route.db";

	/**
	 * Set in onCreate; null before the Application has been created.
	 */
	private static Main instance;
	/**
	 * Cached session together with the application context it was opened with; getDaoSession
	 * rebuilds both when that context changes.
	 */
	private static DaoSession daoSession;
	private static Context daoContext;

	private JobManager jobManager;
	private Handler mainHandler;

	private LocationClient locationClient;
	private Timer locationTimer;
	private Timer homeTimer;
	/**
	 * Read in onLocation on the main thread; volatile so that a write made on another thread
	 * becomes visible there.
	 */
	private volatile boolean routeLocating = false;
	/**
	 * Time in ms of the previous route point. A value of 0 means there is no previous point, so
	 * the next point adds no distance or speed.
	 */
	private long lastRouteTime = 0;

	private String userName;
	private Map<String, User> contactList;

	public static Main getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mainHandler = new Handler(Looper.getMainLooper());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// At least one consumer is kept, and at most three run jobs at the same time.
		jobManager = new JobManager(this, new Configuration.Builder(this)
				.minConsumerCount(1)
				.maxConsumerCount(3)
				.loadFactor(3)
				.consumerKeepAlive(120)
				.build());
	}

	public JobManager getJobManager() {
		return jobManager;
	}

	/**
	 * 行车记录数据库
	 */
	public static synchronized DaoSession getDaoSession(Context context) {
		Context appContext = context.getApplicationContext();
		// The session is reused only while the application context is the same object. The first
		// call, or a call with a different context, opens the database again.
		if (daoSession == null || daoContext != appContext) {
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(appContext, ROUTE_DB_NAME, null);
			daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
			daoContext = appContext;
		}
		return daoSession;
	}

	/*************************************** 定位 ***************************************/

	/**
	 * 开始定时定位: 更新当前位置、城市, 登录后上报车辆位置
	 */
	public void startLocationTimerTask() {
		initLocationClient();
		// Cancelling the old timer first keeps repeated calls from stacking several location
		// schedules.
		if (locationTimer != null) {
			locationTimer.cancel();
		}
		// Daemon timer that runs at once (delay 0) and then every 60 seconds. The work is posted
		// to the main handler, so the client is always driven from the main thread.
		locationTimer = new Timer("location", true);
		locationTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						requestLocation();
					}
				});
			}
		}, 0, LOCATION_INTERVAL);
	}

	/**
	 * 行车记录: 定位一次, 记入行车轨迹
	 */
	public void startRouteLoaction() {
		initLocationClient();
		// The flag is set before the request, so the fix that answers it is added to the route.
		routeLocating = true;
		requestLocation();
	}

	/**
	 * 结束行车记录定位
	 */
	public void stopRouteLoaction() {
		routeLocating = false;
		// Resetting the time makes the first point of the next recording add no distance or speed.
		lastRouteTime = 0;
	}

	private void initLocationClient() {
		// The client is built once and later calls reuse it, so the listener is never registered
		// twice.
		if (locationClient != null) {
			return;
		}
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll is Baidu's latitude/longitude coordinate system, the same one the LatLng values
		// passed to DistanceUtil use.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(final BDLocation location) {
				// Posting the callback means onLocation always runs on the main thread, the same
				// thread that issues the requests.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onLocation(location);
					}
				});
			}
		});
	}

	private void requestLocation() {
		// start() is needed before requestLocation; the isStarted check keeps it from being called
		// again.
		if (!locationClient.isStarted()) {
			locationClient.start();
		}
		locationClient.requestLocation();
	}

	private void onLocation(BDLocation location) {
		// Double.MIN_VALUE in either coordinate is treated as a failed fix. In that case nothing
		// in Variable changes and no route point is added.
		if (location == null || location.getLatitude() == Double.MIN_VALUE
				|| location.getLongitude() == Double.MIN_VALUE) {
			Log.w(TAG, "location failed");
			return;
		}
		Variable.location = location;
		Variable.lat = location.getLatitude();
		Variable.lng = location.getLongitude();
		// City and province are replaced only when the fix carries a city, so a fix without an
		// address keeps the last known city.
		if (!TextUtils.isEmpty(location.getCity())) {
			Variable.city = location.getCity();
			if (!TextUtils.isEmpty(location.getProvince())) {
				Variable.province = location.getProvince();
			}
			resolveCityCode();
		}
		if (routeLocating) {
			addRoutePoint(location);
		}
		// Runs on every valid fix, whether the fix came from the timer or from route recording.
		RouteManager.updateVehicleLocation(this, new Handler());
	}

	/**
	 * 从已缓存的全国城市列表中查出定位城市的编码
	 */
	@SuppressWarnings("unchecked")
	private void resolveCityCode() {
		// Nothing happens until the city list JSON has been cached under cityList.
		String cityListJson = SharePreferencesSettings.getStringValue(this, "cityList");
		if (Util.isStringEmpty(cityListJson)) {
			return;
		}
		// Both the located city and each listed cityName go through Util.getSimpleCity before
		// equals, so the two sides are compared in the same form.
		String city = Util.getSimpleCity(Variable.city);
		try {
			// Expected shape: a list of provinces, each with a provinceName and a cityList of maps
			// holding cityName, cityCode and provinceCode.
			List<Map<String, Object>> provinces = new ObjectMapper().readValue(cityListJson, List.class);
			for (Map<String, Object> province : provinces) {
				List<Map<String, Object>> cityList = (List<Map<String, Object>>) province.get("cityList");
				if (cityList == null) {
					continue;
				}
				for (Map<String, Object> item : cityList) {
					if (Util.getSimpleCity(Util.toString(item.get("cityName"))).equals(city)) {
						Variable.cityCode = Util.toString(item.get("cityCode"));
						Variable.provinceCode = Util.toString(item.get("provinceCode"));
						Variable.province = Util.toString(province.get("provinceName"));
						// The first match wins, and province is also overwritten with the list's
						// provinceName.
						return;
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "resolveCityCode: " + e.getMessage());
		}
	}

	/**
	 * 行车轨迹加一个点, 更新里程(公里)、时长(秒)、速度(公里/小时)
	 */
	private void addRoutePoint(BDLocation location) {
		long now = System.currentTimeMillis();
		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
		List<RoutePoint> positionList = DriveModeService.positionList;
		// Distance and speed need both a previous point and a previous time; the first point of a
		// recording only sets the starting values.
		if (!positionList.isEmpty() && lastRouteTime > 0) {
			double metres = DistanceUtil.getDistance(positionList.get(positionList.size() - 1).getLatLng(), latLng);
			if (metres > 0) {
				// Example: 500 m since a point 30 s earlier adds 0.5 km and gives a speed of 500 /
				// 30 * 3.6 = 60 km/h.
				DriveModeService.distance += metres / 1000;
				double seconds = (now - lastRouteTime) / 1000d;
				DriveModeService.speed = seconds > 0 ? metres / seconds * 3.6 : 0;
			} else {
				// No movement sets the speed to 0 and adds nothing to the distance.
				DriveModeService.speed = 0;
			}
		}
		if (DriveModeService.startDriveTime != null) {
			// Drive time in seconds counts from startDriveTime, not from the first route point.
			DriveModeService.driveTime = (now - DriveModeService.startDriveTime.getTime()) / 1000d;
		}
		String address = location.getAddrStr() == null ? "" : location.getAddrStr();
		DriveModeService.address = address;
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(now));
		// The point carries the same timestamp that becomes lastRouteTime, formatted as yyyy-MM-dd
		// HH:mm:ss.
		positionList.add(new RoutePoint(latLng, address, time));
		lastRouteTime = now;
		// Sent after all DriveModeService fields have been updated, so a receiver sees the new
		// point together with the new totals.
		sendBroadcast(new Intent(ACTION_ROUTE_LOCATION));
	}

	/*************************************** 首页 ***************************************/

	/**
	 * 定时刷新首页数据(个人信息、未读消息数), 立即刷新一次
	 */
	public void startHomeTimerTask() {
		// Same pattern as the location timer: cancel the old timer, then run at once and every
		// five minutes on the main thread.
		if (homeTimer != null) {
			homeTimer.cancel();
		}
		homeTimer = new Timer("home", true);
		homeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Each tick creates a fresh LoginManager, which fetches the home page info
						// and the unread message count.
						LoginManager loginManager = new LoginManager(Main.this);
						loginManager.getMyHomePageInfo();
						loginManager.queryMessageCount();
					}
				});
			}
		}, 0, HOME_INTERVAL);
	}

	/*************************************** 聊天账号 ***************************************/

	public void setUserName(String userName) {
		this.userName = userName;
		// Also written to preferences so that getUserName can restore it when the in-memory value
		// is null.
		SharePreferencesSettings.setStringValue(this, PREF_CHAT_USERNAME, userName);
	}

	public String getUserName() {
		// When no name is held in memory, it is read lazily from preferences.
		if (userName == null) {
			userName = SharePreferencesSettings.getStringValue(this, PREF_CHAT_USERNAME);
		}
		return userName;
	}

	/**
	 * 聊天账号的密码与账号(用户id)相同
	 */
	public String getPassword() {
		// Returns exactly the value of getUserName.
		return getUserName();
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/**
	 * 退出聊天服务器
	 */
	public void logout(EMCallBack callback) {
		// After the chat logout and the clearing of local state, the callback, if one is given,
		// receives onSuccess.
		EMChatManager.getInstance().logout();
		contactList = null;
		// Goes through setUserName, so null is written to the preference as well.
		setUserName(null);
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
