/*
 * Keeps the signed-in user's profile and a few app settings in one shared key/value store through
 * SharePreferencesSettings, and starts the network and chat calls that fill it in. Getters read by
 * fixed string keys. Most string getters turn a missing value into "", and number getters fall
 * back to a default given at the call. The request methods skip their call when the stored uid is
 * empty. Each passes a static Handler that holds this manager weakly. For what 300, the handlers
 * that parse a reply read the JSON with Jackson, check that isSuccess is "T", and write fields
 * back through the same setters. loginHuanxin signs into the chat SDK with the uid and seeds a
 * local contact list. clearUserInfo resets most profile keys.
 */
package com.sybemex.snailCommune.logic;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.Main;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.huanxin.db.UserDao;
import com.sybemex.snailCommune.huanxin.domain.User;
import com.sybemex.snailCommune.jobs.FetchChannelJob;
import com.sybemex.snailCommune.model.events.RefreshUserInfoEvent;
import com.sybemex.snailCommune.service.request.HomeRequest;
import com.sybemex.snailCommune.service.request.LoginRequest;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.util.SharePreferencesSettings;
import com.sybemex.snailCommune.util.Util;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class LoginManager {
	/**
	 * Log tag for this class; onError also appends the SDK error code to it, so code n logs under
	 * "LoginManager" followed by n.
	 */
	private String TAG = LoginManager.class.getSimpleName();
	/**
	 * Application context only, so no Activity is held. Every instance reads and writes the same
	 * store, so two LoginManager objects built from different contexts see the same values.
	 */
	private Context context;
	 /**
	  * 300000 ms throttle window for loadChannelList, compared against SystemClock.uptimeMillis(),
	  * which excludes deep sleep.
	  */
	 private static final long FIVE_MIN = 5 * 60 * 1000;

	public LoginManager(Context context) {
		// Calling getApplicationContext here lets a short-lived Activity be passed in without
		// tying its lifetime to this manager.
		this.context = context.getApplicationContext();
	}
	
	public void setFansCount(int fansCount){
		SharePreferencesSettings.setIntValue(context, "fansCount", fansCount);
	}
	
	public int getFansCount(){
		return SharePreferencesSettings.getIntValue(context, "fansCount", 0);
	}
	
	public void setTopicCount(int topicCount){
		SharePreferencesSettings.setIntValue(context, "topicCount", topicCount);
	}
	
	public int getTopicCount(){
		return SharePreferencesSettings.getIntValue(context, "topicCount", 0);
	}
	
	public void setActivityCount(int activityCount){
		SharePreferencesSettings.setIntValue(context, "activityCount", activityCount);
	}
	
	public int getActivityCount(){
		return SharePreferencesSettings.getIntValue(context, "activityCount", 0);
	}
	
	public void setAttentionCount(int attentionCount){
		SharePreferencesSettings.setIntValue(context, "attentionCount", attentionCount);
	}
	
	public int getAttentionCount(){
		return SharePreferencesSettings.getIntValue(context, "attentionCount", 0);
	}
	
	public String getUid(){
		String uid = SharePreferencesSettings.getStringValue(context, "uid");
		// "" rather than null marks "not signed in"; getMyHomePageInfo, queryMessageCount and
		// loginHuanxin all test this with Util.isStringEmpty before doing anything.
		return uid == null ? "" : uid;
	}
	
	public void setUid(String uid){
		SharePreferencesSettings.setStringValue(context, "uid", uid);
	}
	
	public String getMobile(){
		String mobile = SharePreferencesSettings.getStringValue(context, "mobile");
		return mobile == null ? "" : mobile;
	}
	
	public String getNickName(){
		String nickName = SharePreferencesSettings.getStringValue(context, "nickName");
		return nickName == null ? "" : nickName;
	}
	
	public String getHeadImgUrl(){
		String headImgUrl = SharePreferencesSettings.getStringValue(context, "headImgUrl");
		return headImgUrl == null ? "" : headImgUrl;
	}
	
	public String getSign(){
		String sign = SharePreferencesSettings.getStringValue(context, "sign");
		return sign == null ? "" : sign;
	}
	
	public String getProvince(){
		String province = SharePreferencesSettings.getStringValue(context, "province");
		return province == null ? "" : province;
	}
	
	public String getCity(){
		String city = SharePreferencesSettings.getStringValue(context, "city");
		return city == null ? "" : city;
	}
	
	public String getProvinceCode(){
		String provinceCode = SharePreferencesSettings.getStringValue(context, "provinceCode");
		return provinceCode == null ? "" : provinceCode;
	}
	
	public String getCityCode(){
		String cityCode = SharePreferencesSettings.getStringValue(context, "cityCode");
		return cityCode == null ? "" : cityCode;
	}
	
	public String getCarInfo(){
		String carInfo = SharePreferencesSettings.getStringValue(context, "carInfo");
		return carInfo == null ? "" : carInfo;
	}
	
	public void setCarInfo(String carInfo){
		SharePreferencesSettings.setStringValue(context, "carInfo",carInfo);
	}
	
	public int getOilCount(){
		return SharePreferencesSettings.getIntValue(context, "oilCount",0);
	}
	
	/**
	 * 0 is both the default and the value clearUserInfo writes, so a cleared profile and one never
	 * loaded read the same.
	 */
	public int getSex(){
		return SharePreferencesSettings.getIntValue(context, "sex",0);
	}
	
	/**
	 * Stored as float, so totalMoney from the server keeps float precision only.
	 */
	public float getCash(){
		return SharePreferencesSettings.getFloatValue(context,"cash", 0);
	}
	
	public String getDevId(){
		String dev_id =  SharePreferencesSettings.getStringValue(context, "dev_id");
		return dev_id == null ? "" : dev_id;
	}

	public void setCash(float cash){
		SharePreferencesSettings.setFloatValue(context, "cash", cash);
	}
	
	public void setDevId(String dev_id){
	 SharePreferencesSettings.setStringValue(context, "dev_id", dev_id);
	}
	
	public void setSex(int sex){
		SharePreferencesSettings.setIntValue(context, "sex", sex);
	}
	
	public void setOilCount(int oilCount){
		SharePreferencesSettings.setIntValue(context, "oilCount", oilCount);
	}
	
	public void setNickName(String nickName){
		SharePreferencesSettings.setStringValue(context, "nickName", nickName);
	}
	
	public void setSign(String sign){
		SharePreferencesSettings.setStringValue(context, "sign", sign);
	}
	public void setProvince(String province){
		SharePreferencesSettings.setStringValue(context, "province", province);
	}
	
	public void setCity(String city){
		SharePreferencesSettings.setStringValue(context, "city", city);
	}
	
	public void setProvinceCode(String provinceCode){
		SharePreferencesSettings.setStringValue(context, "provinceCode", provinceCode);
	}
	public void setCityCode(String cityCode){
		SharePreferencesSettings.setStringValue(context, "cityCode", cityCode);
	}
	public void setMobile(String mobile){
		SharePreferencesSettings.setStringValue(context, "mobile", mobile);
	}
	
	public void setHeadImgUrl(String headImgUrl){
		SharePreferencesSettings.setStringValue(context, "headImgUrl", headImgUrl);
	}
	
	public void setChannelId(long channelId){
		// Written with setLongValues and read with getLongValue under the same "channel_key" key.
		SharePreferencesSettings.setLongValues(context, "channel_key", channelId);
	}
	
	public long getChannelId(){
		// -1 is returned until a channel id has been stored; clearUserInfo does not touch this
		// key.
		return SharePreferencesSettings.getLongValue(context, "channel_key", -1);
	}
	
	public void setRecordId(long recordId){
		SharePreferencesSettings.setLongValues(context, "recordid_key", recordId);
	}
	
	public long getRecordId(){
		// Same -1 default as the channel id, under "recordid_key", and also left alone by
		// clearUserInfo.
		return SharePreferencesSettings.getLongValue(context, "recordid_key", -1);
	}
	
	public void setBirthday(String birthday){
		SharePreferencesSettings.setStringValue(context, "birthday", birthday);
	}
	public String getBirthday(){
		String birthday = SharePreferencesSettings.getStringValue(context, "birthday");
		return birthday == null ? "" : birthday;
	}
	
	public void setAge(String age){
		SharePreferencesSettings.setStringValue(context, "age", age);
	}
	public String getAge(){
		// Returns the stored value as is, without the null-to-"" mapping most other string getters
		// apply.
		return SharePreferencesSettings.getStringValue(context, "age");
	}
	public void setUserProfileProp(int userProfileProp){
		SharePreferencesSettings.setIntValue(context, "userProfileProp", userProfileProp);
	}
	
	public int getUserProfileProp(){
		return SharePreferencesSettings.getIntValue(context, "userProfileProp", 0);
	}
	
	public void setProfession(String profession){
		SharePreferencesSettings.setStringValue(context, "profession", profession);
	}
	
	public String getProfession(){
		String profession = SharePreferencesSettings.getStringValue(context, "profession");
		return profession==null?"":profession;
	}
	
	public void setCompany(String company){
		SharePreferencesSettings.setStringValue(context, "company", company);
	}
	
	public String getCompany(){
		String company = SharePreferencesSettings.getStringValue(context, "company");
		return company == null?"":company;
	}
	
	public void setSchool(String school){
		SharePreferencesSettings.setStringValue(context, "school", school);
	}
	
	public String getSchool(){
		String school = SharePreferencesSettings.getStringValue(context, "school");
		return school == null ? "" :school;
	}
	
	public void setFrequentAddress(String frequentAddress){
		SharePreferencesSettings.setStringValue(context, "frequentAddress", frequentAddress);
	}
	
	public String getFrequentAddress(){
		String frequentAddress = SharePreferencesSettings.getStringValue(context, "frequentAddress");
		return frequentAddress == null ? "" : frequentAddress;
	}
	
	public void setConstellation(String constellation){
		SharePreferencesSettings.setStringValue(context, "constellation", constellation);
	}
	
	public String getConstellation(){
		String constellation = SharePreferencesSettings.getStringValue(context, "constellation");
		return constellation == null ? "": constellation;
	}
	
	public void setUserGallery(String userGallery){
		SharePreferencesSettings.setStringValue(context, "userGallery", userGallery);
	}
	
	public String getUserGallery(){
		String userGallery = SharePreferencesSettings.getStringValue(context, "userGallery");
		return userGallery == null ? "" : userGallery;
	}
	
	public void setLabels(String labels){
		SharePreferencesSettings.setStringValue(context, "labels", labels);
	}
	
	public String getLabels(){
		String labels = SharePreferencesSettings.getStringValue(context, "labels");
		return labels == null ?"" : labels;
	}
	
	public void setTags(String tags){
		SharePreferencesSettings.setStringValue(context, "tags", tags);
	}
	
	public String getTags(){
		// Like getAge, returns the stored value without mapping a missing value to "".
		return SharePreferencesSettings.getStringValue(context, "tags");
	}
	
	public void setFirstMaterial(String materialKey,String value){
		// The caller chooses the key, and it shares one namespace with every fixed key in this
		// class. A materialKey equal to "uid" or "nickName" would overwrite that field.
		SharePreferencesSettings.setStringValue(context, materialKey, value);
	}
	
	public String getFirstMaterial(String materialKey){
		return SharePreferencesSettings.getStringValue(context, materialKey);
	}
	
	public void setEditContent(String content){
		// Text is stored under the key "voiceDesc", not a key named after the method.
		SharePreferencesSettings.setStringValue(context, "voiceDesc", content);
	}
	
	public String getEditContent(){
		return SharePreferencesSettings.getStringValue(context, "voiceDesc");
	}
	
	public void setShareWeiXinCircle(int share){
		SharePreferencesSettings.setIntValue(context, "weixinCircle", share);
	}
	
	public int getShareWeiXinCircle(){
		// Defaults to 1, unlike the other int settings here, which default to 0.
		return SharePreferencesSettings.getIntValue(context, "weixinCircle", 1);
	}
	
	
	public void setHomeProvince(String homeProvince){
		SharePreferencesSettings.setStringValue(context, "homeProvince", homeProvince);
	}
	
	public void setHomeCity(String homeCity){
		SharePreferencesSettings.setStringValue(context, "homeCity", homeCity);
	}
	
	public String getHomeProvince(){
		String homeProvince = SharePreferencesSettings.getStringValue(context, "homeProvince");
		return homeProvince == null ? "" : homeProvince;
	}
	
	public String getHomeCity(){
		String homeCity = SharePreferencesSettings.getStringValue(context, "homeCity");
		return homeCity == null ? "" :homeCity;
	}
	
	public String getHomeProvinceCode(){
		String homeProvinceCode = SharePreferencesSettings.getStringValue(context, "homeProvinceCode");
		return homeProvinceCode == null ?"":homeProvinceCode;
	}
	
	public String getHomeCityCode(){
		String homeCityCode =  SharePreferencesSettings.getStringValue(context, "homeCityCode");
		return homeCityCode == null ? "":homeCityCode;
	}
	
	public void setHomeProvinceCode(String homeProvinceCode){
		SharePreferencesSettings.setStringValue(context, "homeProvinceCode", homeProvinceCode);
	}
	
	public void setHomeCityCode(String homeCityCode){
		SharePreferencesSettings.setStringValue(context, "homeCityCode", homeCityCode);
	}
	
	public void setAutoPlay(boolean autoPlay){
		SharePreferencesSettings.setBooleanValue(context, "autoPlay", autoPlay);
	}
	
	public boolean getAutoPlay(){
		// Defaults to true, and clearUserInfo writes true again, so autoplay is on unless the user
		// turned it off.
		return SharePreferencesSettings.getBooleanValue(context, "autoPlay", true);
	}
	
	public void setIdentity(int identity){
		SharePreferencesSettings.setIntValue(context, "identity", identity);
	}
	
	public int getIdentity(){
		return SharePreferencesSettings.getIntValue(context, "identity", 0);
	}
	
	public void setGasProtectStatus(int gasProtectStatus){
		SharePreferencesSettings.setIntValue(context, "gasProtectStatus", gasProtectStatus);
	}
	
	public int getGasProtectStatus(){
		return SharePreferencesSettings.getIntValue(context, "gasProtectStatus", 0);
	}
	
	public void setGasProtectUpdateTime(int gasProtectUpdateTime){
		SharePreferencesSettings.setIntValue(context, "gasProtectUpdateTime", gasProtectUpdateTime);
	}
	
	public int getGasProtectUpdateTime(){
		return SharePreferencesSettings.getIntValue(context, "gasProtectUpdateTime", 0);
	}
	
	public void setGasProtectUpdateInterval(int gasProtectUpdateInterval){
		SharePreferencesSettings.setIntValue(context, "gasProtectUpdateInterval", gasProtectUpdateInterval);
	}
	
	public int getGasProtectUpdateInterval(){
		return SharePreferencesSettings.getIntValue(context, "gasProtectUpdateInterval", 0);
	}
	
	public void setVoiceSendInterval(float voiceSendInterval){
		SharePreferencesSettings.setFloatValue(context, "voiceSendInterval", voiceSendInterval);
	}
	
	public float getVoiceSendInterval(){
		return SharePreferencesSettings.getFloatValue(context, "voiceSendInterval", 0);
	}
	
	public void setLastSendVoiceTime(Date LastSendVoiceTime){
		// Pattern yyyyMMddHHmmss in the default time zone and locale, on a 24-hour clock with
		// second precision. Milliseconds are dropped, so a stored time reads back truncated to the
		// whole second.
		SimpleDateFormat voiceSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss"); 
		SharePreferencesSettings.setStringValue(context, "lastSendVoiceTime", voiceSimpleDateFormat.format(LastSendVoiceTime));
	}
	
	public Date getLastSendVoiceTime(){
		String lastSendVoiceTime = SharePreferencesSettings.getStringValue(context, "lastSendVoiceTime");
		SimpleDateFormat voiceSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss"); 
		// A fixed early moment that is returned when nothing is stored or the stored text fails to
		// parse. clearUserInfo writes this same moment, so "cleared" and "never set" give equal
		// Dates.
		Calendar calendar = new GregorianCalendar(1900,0,1,0,0,0); 
		Date defDate = calendar.getTime();
		if (lastSendVoiceTime != null) {
			try {
				// A parse failure only prints the stack trace; defDate keeps the fallback built
				// above.
				defDate = voiceSimpleDateFormat.parse(lastSendVoiceTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return defDate;
	}
	
	public String getRangeType(){
		String rangeType = SharePreferencesSettings.getStringValue(context, "rangeType");
		return rangeType == null ? "" : rangeType;
	}
	
	public void setHomeMode(String homeMode){
		SharePreferencesSettings.setStringValue(context, "homeMode", homeMode);
	}
	
	public String getHomeMode(){
		String homeMode = SharePreferencesSettings.getStringValue(context, "homeMode");
		return homeMode == null ? "" : homeMode;
	}
	
	public String getBrandList(){
		String brandList = SharePreferencesSettings.getStringValue(context, "brandList");
		return brandList == null ? "" :brandList;
	}
	
	public void setBrandList(String brandList){
		SharePreferencesSettings.setStringValue(context, "brandList", brandList);
	}
	

	
	/**
	 * @Description:清空个人信息
	 * @return:void
	 */
	 public void clearUserInfo(){
	    // Emptying uid first makes the uid-guarded request methods no-ops from here on. Keys not
	    // reset in this method survive a clear, among them tags, channel_key, recordid_key,
	    // brandList, homeMode, voiceSendInterval, weixinCircle, dev_id, voiceDesc and any material
	    // keys.
	    setUid("");
		setMobile("");
		setNickName("");
		setCity("");
		setHeadImgUrl("");
		setProvince("");
		setCityCode("");
		setProvinceCode("");
		setSign("");
		setOilCount(0);
		// Writes a float 0 under "cash", matching getCash's default.
		setCash(0);
		setCarInfo("");
		
		setSex(0);
		setFansCount(0);
		setAttentionCount(0);
		
		setBirthday("");
		setAge("");
		setProfession("");
		setCompany("");
		setSchool("");
		setHomeCity("");
		setHomeCityCode("");
		setHomeProvince("");
		setHomeProvinceCode("");
		setFrequentAddress("");
		setConstellation("");
		setUserProfileProp(0);
		
		setUserGallery("");
		setLabels("");
		
		setActivityCount(0);
		setTopicCount(0);
		setIdentity(0);
		
		//清空加油保护
		setGasProtectStatus(0);//开关
		setGasProtectUpdateInterval(0);//定位间隔
		setGasProtectUpdateTime(0);//定位时间
		
		// Restores the same true that getAutoPlay returns for an unset key.
		setAutoPlay(true);//自动播放
		Calendar calendar = new GregorianCalendar(1900,0,1,0,0,0);
		// Stores the same fallback moment getLastSendVoiceTime uses, through the normal
		// yyyyMMddHHmmss formatter.
		setLastSendVoiceTime(calendar.getTime());//上次发送时间
	 }
	
	 
	   /**
	    * 加载用户个人信息
	    * @Description: 加载个人信息
	    * @return:void
	    */
	   public void getMyHomePageInfo(){
			// Besides being non-empty, uid must be a decimal int in range. Otherwise
			// Integer.parseInt throws NumberFormatException here, on the caller's thread.
			if(!Util.isStringEmpty(getUid())){
				MineRequest mineRequest = new MineRequest();
				// The reply arrives as a Message on the handler's looper;
				// DoQueryUserHomeMsgHandler parses it off that thread and writes the profile keys.
				mineRequest.doQueryUserHomeMsg(Integer.parseInt(getUid()), new DoQueryUserHomeMsgHandler(this));
			}
		}

	   /**
	    * 查询消息未读数
	    * @return:void
	    */
	   public void queryMessageCount(){
		// Unlike getMyHomePageInfo, the uid is passed as a string, so a non-numeric uid is not
		// rejected here.
		if(!Util.isStringEmpty(getUid())){
			HomeRequest homeRequest = new HomeRequest();
			homeRequest.queryMessageCount(getUid(), new QueryMessageCountHandler(this));
		}	
	  }

	  /**
	 * 登陆短连接聊天服务器 加载群组和联系人
	 * @Description: 登陆短连接聊天服务器
	 * @return:void
	 */
	public void loginHuanxin(final Context context) {
		if (!Util.isStringEmpty(getUid())) {

			// The chat user name is the app uid itself, set on Main before login reads it back on
			// the next statement.
			Main.getInstance().setUserName(getUid());
			
			// Login is asynchronous. The callbacks run later, and the line after this call runs
			// before either has fired.
			EMChatManager.getInstance().login(Main.getInstance().getUserName(),Main.getInstance().getPassword(), new EMCallBack() {
						public void onSuccess() {
							try {
								// 加载所有本地群和会话
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance().loadAllConversations();
								List<String> groupIdList = new ArrayList<String>();
								for (EMGroup emGroup : EMGroupManager.getInstance().getAllGroups()) {
									groupIdList.add(emGroup.getGroupId());
								}
								// 屏蔽所有群消息
								EMChatManager.getInstance().getChatOptions().setGroupsOfNotificationDisabled(groupIdList);
								// 加载联系人
								initializeContacts(context);
							} catch (Exception e) {
								// The cast below needs the argument passed to loginHuanxin to be
								// an Activity. The logout is posted with runOnUiThread so it runs
								// on the main thread whatever thread the callback runs on.
								e.printStackTrace();
								((Activity) context).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Main.getInstance().logout(null);
											}
										});
							}
						}

						public void onProgress(int progress, String status) {
						}

						public void onError(int code, String message) {

							// Failure is only logged; no retry or logout happens, and Main keeps
							// the user name set above.
							Log.e(TAG + code, "登陆聊天服务器失败！" + message);
						}
					});
			// Runs right after login is requested, before its outcome is known, so SDK auto-login
			// is off in every case.
			EMChat.getInstance().setAutoLogin(false);
		}
	}

	/**
	 * 初始化联系人
	 * 
	 * @param context
	 */
	private void initializeContacts(Context context) {
		// The map holds only two placeholder entries keyed by their user names, so the in-memory
		// and saved contact lists start with just these two items.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		// Display names come from string resources, so the given context must be able to resolve
		// app resources.
		String strChat = context.getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = context.getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		// Only the group entry gets an empty header; the new-friends entry keeps whatever User's
		// default is.
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 存入内存
		Main.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(context);
		List<User> users = new ArrayList<User>(userlist.values());
		// Saves the map values in HashMap iteration order, which is not fixed between the two
		// entries.
		dao.saveContactList(users);
	}
	
	/**
	 * 签到
	 * 
	 * @param uid
	 * @param cityCode
	 * @param handler
	 */
	public void sign(String uid,String cityCode,Handler handler) {
		// Returns without a callback when either argument is empty, so the handler gets no message
		// for a skipped sign-in.
		if(Util.isStringEmpty(uid)||Util.isStringEmpty(cityCode)){
			return;
		}
		MineRequest mineRequest = new MineRequest();
		mineRequest.sign(uid, cityCode, handler);
	}
	/**
	 * 签到
	 * 
	 * @param context
	 */
	public void sign(final Context context) {
		// A second manager built from the given context reads the same store as this one, so these
		// values match this instance's own getters.
		LoginManager userManager = new LoginManager(context);
		String uid = userManager.getUid();
		String cityCode = "";
		// The city code kept in Variable takes priority; the saved profile city code is used only
		// when it is empty.
		if(Util.isStringEmpty(Variable.cityCode)){
			cityCode = userManager.getCityCode();
		}else{
			cityCode = Variable.cityCode;
		}
		if(Util.isStringEmpty(uid)||Util.isStringEmpty(cityCode)){
			return;
		}
		// Results go to SignHandler, which may update only the stored oil count.
		sign(uid, cityCode, new SignHandler(this));
	 }
	
	/**
	 * 加载语音的最小间隔 10005
	 * @return:void
	 */
	 public void getDataCodeList(){
		 HomeRequest home = new HomeRequest();
		 // Asks for the code list by the type string "10005"; GetDataCodeListHandler looks for the
		 // same string in the reply.
		 home.getDataCodeList("10005", new GetDataCodeListHandler(this));
	 }	 
	 
	 /**
	  * 加载汽车品牌
	  * @return:void
	  */
	 public void queryBrandList(){
		 // Brand data is kept as a JSON string by QueryBrandListHandler, not as objects.
		 Log.i(TAG,"queryBrandList>>>>>>>>>>>>>>>>>>>>>>>>");
		 LoginRequest home = new LoginRequest();
		 home.queryBrandList(new QueryBrandListHandler(this));
	 }
	 
	 /**
	  * 加载地区频道
	  * @Description: 加载地区频道
	  * @return:void
	  */
	 @SuppressWarnings("static-access")
	  public void loadChannelList(boolean force,boolean handleSql){
		  // Variable.initTimeStmp is read as an uptimeMillis value and is not updated by this
		  // method. With initTimeStmp 100000, uptime 350000 gives 250000 and skips unless forced,
		  // while uptime 400000 gives 300000 and runs.
		  long lastTime = Variable.initTimeStmp;
		  // force bypasses the throttle and is also passed into the job, together with handleSql.
		  if(force || SystemClock.uptimeMillis() - lastTime >= FIVE_MIN){
			  JobManager jm = Main.getInstance().getJobManager();
			  // The city code comes from Variable alone here, not from the saved profile fallback
			  // that sign(Context) uses.
			  FetchChannelJob fetchChannelJob = new FetchChannelJob(context,getUid(),Variable.cityCode,handleSql,force);
			  // Queued in the background on Main's JobManager; the call returns before the job
			  // runs.
			  jm.addJobInBackground(fetchChannelJob);
		  }
		}
	 
	 
		/**
		 * 签到
		 * 
		 */
	static class SignHandler extends Handler{
		/**
		 * The weak reference keeps a pending reply from holding the manager. If the manager is
		 * collected first, the reply is dropped.
		 */
		private final WeakReference<LoginManager> mWeakReference;
		
		public SignHandler(LoginManager loginManager){
			mWeakReference = new WeakReference<LoginManager>(loginManager);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final LoginManager loginManager = mWeakReference.get();
			if (loginManager == null) {
				return;
			}
			// Only what 300 is parsed; 200 and 500 are consumed with no effect.
			switch (msg.what) {
			case 200:
				break;
			case 300:
				try {
					ObjectMapper mapper = new ObjectMapper();
					@SuppressWarnings("unchecked")
					Map<String, Object> map = mapper.readValue((String) msg.obj, Map.class);
					String isSuccess = map.get("isSuccess").toString();
					if ("T".equals(isSuccess)) {
						@SuppressWarnings("unchecked")
						Map<String,Object> data = (Map<String, Object>) map.get("data");
						// The oil count is written only when totalGasNum is present and non-empty.
						// A value such as "3.0" makes Integer.parseInt throw, and the old count
						// stays.
						if(data.containsKey("totalGasNum")&&!Util.isStringEmpty(Util.toString(data.get("totalGasNum")))){
							int totalOilCount = Integer.parseInt(Util.toString(data.get("totalGasNum")));
							loginManager.setOilCount(totalOilCount);
						}
						
					}
					// Both the try path and the catch end in break, so case 300 never falls
					// through into case 500.
					break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			case 500:
				break;
			}
		}
	}
	
	/**
	 * 加载语音的最小间隔 10005
	 * 
	 */
static class GetDataCodeListHandler extends Handler{
	private final WeakReference<LoginManager> mWeakReference;
	
	public GetDataCodeListHandler(LoginManager loginManager){
		mWeakReference = new WeakReference<LoginManager>(loginManager);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		final LoginManager loginManager = mWeakReference.get();
		if (loginManager == null) {
			return;
		}
		// 消息分发后会被回收，需先取出数据
		final Object object = msg.obj;
		switch (msg.what) {
		case 200:
			break;
		case 300:
			// Parsing and the store write run on an AsyncTask worker thread, not on the handler's
			// thread.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... arg0) {
					try {
						ObjectMapper mapper = new ObjectMapper();
						@SuppressWarnings("unchecked")
						Map<String, Object> map = mapper.readValue((String) object, Map.class);
						String isSuccess = map.get("isSuccess").toString();
						if ("T".equals(isSuccess)) {
							@SuppressWarnings("unchecked")
							ArrayList<Map<String, Object>> dataList = (ArrayList<Map<String, Object>>) map.get("dataList");
							Iterator<Map<String, Object>> i = dataList.iterator();
							while (i.hasNext()) {
								Map<String, Object> dataCodeList = i.next();
								// The first entry whose codeType is "10005" wins; break stops the
								// scan, so later matches are ignored.
								if (Util.toString(dataCodeList.get("codeType")).equals("10005")) {
									// codeValue must parse as a float. A missing or non-numeric
									// value throws, is logged, and the stored interval stays as it
									// was.
									loginManager.setVoiceSendInterval(Float.parseFloat(dataCodeList.get("codeValue").toString()));// 语音间隔
									break;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			}.execute();
			// Returns at once; the interval is written later by the background task.
			break;
		case 500:
			break;
		}
	}
}
	

	
	
	/**
	 * 异步加载 品牌列表并 写入本地
	 * 
	 */
   static class QueryBrandListHandler extends Handler{
	   /**
	    * Same weak-reference pattern as the other handlers; a collected manager means the brand
	    * reply is dropped before parsing.
	    */
	   private final WeakReference<LoginManager> mWeakReference;
	   
	   public QueryBrandListHandler(LoginManager loginManager){
		   mWeakReference = new WeakReference<LoginManager>(loginManager);
	   }
	   
	   @Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		final LoginManager loginManager = mWeakReference.get();
		if(loginManager == null){
			return;
		}
		// 消息分发后会被回收，需先取出数据
		final Object object = msg.obj;
		switch (msg.what) {
		case 200:
			break;
		case 300:
			
			new AsyncTask<Void, Void, Void>(){

				@SuppressWarnings("unchecked")
				@Override
				protected Void doInBackground(Void... arg0) {
					try{
						ObjectMapper mapper = new ObjectMapper();
						// Parsing runs on the AsyncTask thread, using the object captured before
						// the Message could be recycled.
						Map<String, Object> map = mapper.readValue((String) object, Map.class);
						String isSuccess = map.get("isSuccess").toString();
						if ("T".equals(isSuccess)) {
							List<Map<String,Object>> carLst = (List<Map<String, Object>>) map.get("dataList");
							// An empty dataList leaves the previously saved brand list in place. A
							// missing dataList throws NullPointerException, which is caught and
							// logged.
							if(!carLst.isEmpty()){
								// The list is written back as a JSON array string, which
								// getBrandList later returns unchanged.
								loginManager.setBrandList(mapper.writeValueAsString(carLst));
							}
						}
				  }catch(Exception e){
					  e.printStackTrace();
				  }
					return null;
				}
			}.execute();
			break;
		case 500:
			break;
		}
	}
}
   
   
   /**
	 * 加载个人主页信息并写入本地
	 * 
	 */
  static class DoQueryUserHomeMsgHandler extends Handler{
		private final WeakReference<LoginManager> mWeakReference;
		
		public DoQueryUserHomeMsgHandler(LoginManager loginManager){
			mWeakReference = new WeakReference<LoginManager>(loginManager);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 消息分发后会被回收，需先取出数据
			final Object object = msg.obj;
			switch (msg.what) {
			case 200:
				break;
			case 300:
				// Here the weak reference is checked only for what 300, after msg.obj has been
				// captured.
				final LoginManager loginManager = mWeakReference.get();
				if(loginManager == null){
					return;
				}
				
				new AsyncTask<Void,Void,Void>(){
					@SuppressWarnings("unchecked")
					@Override
					protected Void doInBackground(Void... params) {
						try{
							ObjectMapper mapper = new ObjectMapper();
							// Required keys such as headPicUrl, sex, signature and nickname are
							// read with toString() and throw if missing. Setters are called in
							// order, so a failure part way leaves earlier fields updated, later
							// ones unchanged, and no refresh event posted.
							Map<String, Object> map = mapper.readValue((String) object, Map.class);
							String isSuccess = map.get("isSuccess").toString();
							if ("T".equals(isSuccess)) {
								Map<String,Object> data = (Map<String, Object>) map.get("data");
								//个人头像地址
								String headPicUrl = data.get("headPicUrl").toString();
								loginManager.setHeadImgUrl(headPicUrl);
								//性别
								int sex = Integer.parseInt(data.get("sex").toString());
								loginManager.setSex(sex);
								//签名
								String sign = data.get("signature").toString();
								loginManager.setSign(sign);
								//昵称
								String nickname = data.get("nickname").toString();
								loginManager.setNickName(nickname);
								// These fields go through Util.toString instead of calling
								// toString() on the value directly.
								loginManager.setCity(Util.toString(data.get("cityName")));
								loginManager.setProvince(Util.toString(data.get("provinceName")));
								loginManager.setCityCode(Util.toString(data.get("cityCode")));
								loginManager.setProvinceCode(Util.toString(data.get("provinceCode")));
								//车辆信息
								Map<String,Object> vehicle = (Map<String, Object>) data.get("vehicle");
								// An empty or missing vehicle map clears carInfo to "" instead of
								// keeping the old value.
								if(vehicle != null&&!vehicle.isEmpty()){
									loginManager.setCarInfo(mapper.writeValueAsString(vehicle));
								}else{
									loginManager.setCarInfo("");
								}
								// totalMoney must parse as a float, or the steps after this one
								// are skipped.
								loginManager.setCash(Float.parseFloat(Util.toString(data.get("totalMoney"))));
								// The counts that follow must be integer strings, because
								// Integer.parseInt rejects values like "12.0".
								loginManager.setOilCount(Integer.parseInt(data.get("totalGasNum").toString()));
								loginManager.setFansCount(Integer.parseInt(data.get("fansCount").toString()));
								loginManager.setAttentionCount(Integer.parseInt(data.get("attentionCount").toString()));
								loginManager.setTopicCount(Integer.parseInt(data.get("topicCount").toString()));
								loginManager.setActivityCount(Integer.parseInt(data.get("activityCount").toString()));
								//生日
								loginManager.setBirthday(Util.toString(data.get("birthday")));
								//年龄
								if(!TextUtils.isEmpty(Util.toString(data.get("age")))){
									loginManager.setAge(Util.toString(data.get("age")));
								}
								//职业
								loginManager.setProfession(Util.toString(data.get("profession")));
								//公司
								loginManager.setCompany(Util.toString(data.get("company")));
								//学校
								loginManager.setSchool(Util.toString(data.get("school")));
								//家乡
								loginManager.setHomeProvinceCode(Util.toString(data.get("homeProvinceCode")));
								loginManager.setHomeProvince(Util.toString(data.get("homeProvinceName")));
								loginManager.setHomeCity(Util.toString(data.get("homeCityName")));
								loginManager.setHomeCityCode(Util.toString(data.get("homeCityCode")));
								//常出没地点
								loginManager.setFrequentAddress(Util.toString(data.get("frequentAddress")));
								//星座
								loginManager.setConstellation(Util.toString(data.get("constellation")));
								//CP标记
								if(!TextUtils.isEmpty(Util.toString(data.get("userProfileProp")))){
									loginManager.setUserProfileProp(Integer.parseInt(data.get("userProfileProp").toString()));
								}else{
									loginManager.setUserProfileProp(0);
								}
								//用户相册
								ArrayList<Map<String,Object>> userGalleryLst = (ArrayList<Map<String,Object>>) data.get("userGalleryLst");
								// The gallery list is stored as JSON text and cleared to "" when
								// absent or empty.
								if(userGalleryLst != null&&!userGalleryLst.isEmpty()){
									loginManager.setUserGallery(mapper.writeValueAsString(userGalleryLst));
								}else{
									loginManager.setUserGallery("");
								}
								ArrayList<Map<String,Object>> labelLst = (ArrayList<Map<String,Object>>)data.get("labelLst");
								// Unlike the gallery, labels are left untouched when the list is
								// absent or empty.
								if(labelLst != null&&!labelLst.isEmpty()){
									loginManager.setLabels(mapper.writeValueAsString(labelLst));
								}
								// 身份认证
								loginManager.setIdentity(Integer.parseInt(data.get("identity").toString()));
								
								//加油保护
								loginManager.setGasProtectStatus(Integer.parseInt(data.get("gasProtectStatus").toString()));//开关
								loginManager.setGasProtectUpdateTime(Integer.parseInt(data.get("gasProtectUpdateTime").toString()));//定位时间
								loginManager.setGasProtectUpdateInterval(Integer.parseInt(data.get("gasProtectUpdateInterval").toString()));//定位间隔
								
								// Posted from the AsyncTask thread, only after every write above
								// has succeeded.
								EventBus.getDefault().post(new RefreshUserInfoEvent());
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						return null;
					}
					
				}.execute();
				break;
			case 500:
				break;
			}
		}
	}
   
   
    /**
	 * 消息未读数查询
	 */
  static class QueryMessageCountHandler extends Handler{	
		private final WeakReference<LoginManager> mWeakReference;
		
		public QueryMessageCountHandler(LoginManager loginManager){
			mWeakReference = new WeakReference<LoginManager>(loginManager);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 300 is parsed; 200 and 500 are consumed with no effect.
			switch (msg.what) {
			case 200:
				break;
			case 300:
				try {
					ObjectMapper mapper = new ObjectMapper();
					@SuppressWarnings("unchecked")
					Map<String, Object> map = mapper.readValue((String) msg.obj, Map.class);
					Integer.parseInt(map.get("result").toString());
					break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			case 500:
				break;
			}
		}
	}
	
}
