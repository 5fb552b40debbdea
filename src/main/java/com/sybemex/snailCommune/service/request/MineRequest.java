/*
 * Builds and sends the profile, friend, vehicle, wallet and community requests for one user. Every
 * method puts its arguments into a HashMap, turns it into one string with Util.setRequest, and
 * posts that string to a path under Variable.SERVER_SOFT_URL. Three transports are used: Request
 * with an Android Handler, SnailRequest with a typed callback and result class, and
 * AsyncHttpClient multipart posts for calls that may carry files. The class has no instance
 * fields, so calls share no state, and each call creates its own request object. Results arrive
 * asynchronously through the handler or callback, because every method returns void.
 */
package com.sybemex.snailCommune.service.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.model.activity.ActivityItem;
import com.sybemex.snailCommune.model.profile.QRCodeItem;
import com.sybemex.snailCommune.model.profile.TagItem;
import com.sybemex.snailCommune.model.profile.UserInfoVo;
import com.sybemex.snailCommune.model.rank.MileageItem;
import com.sybemex.snailCommune.model.rank.WealthItem;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.DraggableGridView.model.GalleryItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 我的
 */
public class MineRequest {
	/**
	 * These URL constants are computed once, when the class is initialised, and are used only by
	 * the SnailRequest methods and updateUserInfo. The other methods concatenate
	 * Variable.SERVER_SOFT_URL at each call, so only those methods would pick up a base URL that
	 * changes after this class is loaded.
	 */
	public final static String QUERYUSERLABEL_URL = Variable.SERVER_SOFT_URL + "/user/doQueryUserLabel";
	public final static String GETQRCODEINFO_URL = Variable.SERVER_SOFT_URL + "/user/getQRCodeInfo";
	public final static String UPDATEUSERINFO_URL = Variable.SERVER_SOFT_URL + "/user/doUpdateUserInfo";
	/**
	 * This points at doPageQueryUserActivity, so the callback overload of queryUserActivityList
	 * hits a different endpoint from the Handler overload, which posts to
	 * /user/queryUserActivityList.
	 */
	public final static String MYACTIVITYLIST_URL = Variable.SERVER_SOFT_URL + "/user/doPageQueryUserActivity";

	/**
	 * 添加分享（仅在文件存在时上传）
	 * @param mHandler
	 */
	public void addShare(int uid, String filepath, String shareType, String remark, ResponseHandlerInterface mHandler) {
		// The map becomes the single "param" form field, and the image is added beside it as a
		// separate file part.
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("uid", uid);
		// The platform value is fixed at 1 for every share sent from here.
		req.put("platform",1);
		req.put("shareType", shareType);
		// An empty or null remark is left out, so the server sees no remark key rather than an
		// empty one.
		if (!Util.isStringEmpty(remark)){
			req.put("remark", remark);
		}

		String params = Util.setRequest(req);
		RequestParams rp = new RequestParams();
		rp.put("param", params);
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			// Nothing is posted when the path is empty or the file does not exist, so mHandler
			// then receives no callback at all.
			if (!Util.isStringEmpty(filepath) && new File(filepath).exists()) {
				// The file part is named after the last path segment. For example,
				// "/sdcard/pics/a.jpg" splits into "", "sdcard", "pics", "a.jpg", which gives the
				// field name "a.jpg".
				String[] tmp = filepath.split("/");
				String filename = tmp[tmp.length-1];
				rp.put(filename,new File(filepath));
				// The timeout is 300000 ms, which is five minutes, to leave room for the upload.
				client.setTimeout(300000);
				client.post(Variable.SERVER_SOFT_URL+"/user/addShare", rp, mHandler);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 好友列表
	 * @param uid 用户id
	 * @param mHandler
	 */
	public void queryFriendList(int uid, Handler mHandler) {
		// The template used by the Handler-based methods is: build the map, serialise it with
		// setRequest, attach mHandler to a new Request, then post with the shared
		// Variable.HTTP_TIMEOUT.
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("uid", uid);

		String params = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/friend/queryFriendList";
		Request request = new Request(url);
		// The handler is attached before sendPostRequest, so the request is dispatched with its
		// handler already set.
		request.setHandler(mHandler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 积分签到
	 * @param uid  用户uid
	 * @param cityCode  城市编号
	 * @param mHandler
	 */
	public void sign(String uid, String cityCode, Handler mHandler) {
		Map<String, Object> req = new HashMap<String, Object>();
		// Here uid is a String, unlike the int used by most methods, so setRequest receives a
		// String value for this key.
		req.put("uid", uid);
		req.put("cityCode", cityCode);

		String params = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/user/sign";
		Request request = new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 邀请好友
	 * @param uid  用户uid
	 * @param mobiles
	 * @param mHandler
	 */
	public void inviteFriend(int uid, List<String> mobiles, Handler mHandler) {
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("uid", uid);
		// The phone numbers are joined with commas and no trailing comma, so ["138", "139"]
		// becomes "138,139". An empty list gives "", and a null list throws NullPointerException
		// before anything is sent.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mobiles.size(); i++) {
			sb.append(mobiles.get(i));
			if (i != mobiles.size() - 1) {
				sb.append(",");
			}
		}
		req.put("mobiles", sb.toString());
		String params = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/friend/inviteFriend";
		Request request = new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 搜索好友
	 * @param keyWord  昵称或者手机号
	 * @param mHandler
	 */
	public void seekUserList(String keyWord, Handler mHandler) {
		Map<String, Object> req = new HashMap<String, Object>();
		// The keyword is sent unchanged, with no trimming or empty check.
		req.put("keyWord", keyWord);

		String params = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/user/seekUserList";
		Request request = new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 我的首页
	 * @param uid  用户编号
	 * @param mHandler
	 */
	public void getMyHomePageInfo(String uid, Handler mHandler) {
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("uid", uid);

		String params = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/user/getMyHomePageInfo";
		Request request = new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 别人的首页
	 * @param myUid  用户ID
	 * @param mHandler
	 */
	@Deprecated
	public void getOtherHomePageInfo(int myUid, int otherUid, Handler mHandler) {
		// This deprecated method sends the same myUid and otherUid keys as
		// doQueryOtherUserHomeMsg, but to /user/getOtherHomePageInfo.
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("myUid", myUid);
		req.put("otherUid", otherUid);

		String params = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/user/getOtherHomePageInfo";
		Request request = new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 别人的首页
	 * @param myUid  用户ID
	 * @param mHandler
	 */
	public void doQueryOtherUserHomeMsg(int myUid, int otherUid, Handler mHandler) {
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("myUid", myUid);
		req.put("otherUid", otherUid);

		String params = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/user/doQueryOtherUserHomeMsg";
		Request request = new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 添加、删除好友
	 * @param uid  用户ID
	 * @param friendUid  好友ID
	 * @param operType  1：添加 2：删除
	 * @param mHandler
	 */
	public void operFriend(int uid, int friendUid, String operType, Handler mHandler) {
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("uid", uid);
		req.put("friendUid", friendUid);
		// operType is passed as a String and is not checked against its allowed values here.
		req.put("operType", operType);

		String params = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/friend/operFriend";
		Request request = new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 我的加油站
	 * @param uid  用户ID
	 * @param pageIndex  页码
	 * @param pageSize  每页条数
	 */
	public void queryGasDetailList(int uid,int pageIndex,int pageSize,Handler mHandler){
		Map<String,Object> req=new HashMap<String, Object>();
		req.put("uid",uid);
		// Paging values are forwarded as given, with no range checks, so the server decides how a
		// zero or negative page is handled.
		req.put("pageIndex",pageIndex);
		req.put("pageSize", pageSize);

		String params=Util.setRequest(req);
		String url=Variable.SERVER_SOFT_URL + "/gas/queryGasDetailList";
		Request request=new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 我的距离
	 * @param uid
	 * @param mHandler
	 */
	public void getMyDistance(int uid,String cityCode,Handler mHandler){
		Map<String,Object> req=new HashMap<String, Object>();
		req.put("uid",uid);
		// Unlike most calls here, the distance query also sends the city code.
		req.put("cityCode",cityCode);

		String params=Util.setRequest(req);
		String url=Variable.SERVER_SOFT_URL + "/user/getMyDistance";
		Request request=new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 里程榜
	 * @param uid
	 * @param callback
	 */
	public void getMileageList(int uid, SnailRequest.SnailCallback<?> callback){
		Map<String,Object> req = new HashMap<String, Object>();
		req.put("uid", uid);
		String parm = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/user/doQueryMileage";
		// The item class tells SnailRequest which type to build from the response, and the same
		// pattern is used for wealth, tags, QR code and activities.
		new SnailRequest<MileageItem>().sendPostRequest(url, parm, MileageItem.class, callback);
	}

	/**
	 * 财富榜
	 * @param uid
	 * @param callback
	 */
	public void getWealthList(int uid, SnailRequest.SnailCallback<?> callback){
		Map<String,Object> req = new HashMap<String, Object>();
		req.put("uid", uid);
		String parm = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/user/doQueryWealth";
		// This mirrors getMileageList, but asks the wealth endpoint for WealthItem results.
		new SnailRequest<WealthItem>().sendPostRequest(url, parm, WealthItem.class, callback);
	}

	/**
	 * 足迹
	 * @param uid
	 * @param pageIndex
	 * @param pageSize
	 * @param mHandler
	 */
	public void queryVehicleLocus(int uid,int pageIndex,int pageSize,Handler mHandler){
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("uid", uid);
		// The footprint list is paged with the same pageIndex and pageSize keys as the gas,
		// account and collection lists.
		req.put("pageIndex", pageIndex);
		req.put("pageSize", pageSize);

		String params=Util.setRequest(req);
		String url=Variable.SERVER_SOFT_URL + "/vehicle/queryVehicleLocus";
		Request request=new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 查询车辆信息
	 * @param uid
	 * @param mHandler
	 */
	public void queryUserVehicle(int uid,Handler mHandler){
		Map<String,Object> req=new HashMap<String, Object>();
		req.put("uid",uid);

		String params=Util.setRequest(req);
		String url=Variable.SERVER_SOFT_URL + "/vehicle/queryUserVehicle";
		Request request=new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 解绑车辆
	 * @param uid
	 * @param mHandler
	 */
	public void deleteUserVehicle(int uid,Handler mHandler){
		Map<String,Object> req=new HashMap<String, Object>();
		// Only uid is sent, so this unbinds the user's vehicle without naming a particular
		// vehicle.
		req.put("uid",uid);

		String params=Util.setRequest(req);
		String url=Variable.SERVER_SOFT_URL + "/vehicle/deleteUserVehicle";
		Request request=new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 查询蜗牛币交易详情
	 * @param uid  用户ID
	 * @param pageIndex  页码
	 * @param pageSize  每页条数
	 * @param mHandler
	 */
	public void queryAccountDetailList(int uid,int pageIndex,int pageSize,Handler mHandler){
		Map<String,Object> req=new HashMap<String, Object>();
		req.put("uid",uid);
		req.put("pageIndex",pageIndex);
		req.put("pageSize",pageSize);

		String params=Util.setRequest(req);
		String url=Variable.SERVER_SOFT_URL + "/user/getAccountDetailList";
		Request request=new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 查询我的财富币
	 * @param uid
	 * @param mHandler
	 */
	public void queryMyTreasure(int uid,Handler mHandler){
		Map<String,Object> req=new HashMap<String, Object>();
		req.put("uid",uid);

		String params=Util.setRequest(req);
		String url=Variable.SERVER_SOFT_URL + "/user/queryMyTreasure";
		Request request=new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 提现申请
	 * @param uid  用户ID
	 * @param accId  现金帐号
	 * @param mHandler
	 */
	public void insertWithdrawApply(int uid,long accId,Handler mHandler){
		Map<String,Object> req=new HashMap<String, Object>();
		req.put("uid",uid);
		// accId is a long, matching the cash account calls below, while uid stays an int.
		req.put("accId",accId);

		String params=Util.setRequest(req);
		String url=Variable.SERVER_SOFT_URL + "/user/insertWithdrawApply";
		Request request=new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 查询我的收藏
	 * @param uid
	 * @param pageIndex
	 * @param pageSize
	 * @param mHandler
	 */
	public void queryEntityCollectList(int uid,int pageIndex,int pageSize,Handler mHandler){
		Map<String,Object> req=new HashMap<String, Object>();
		req.put("uid",uid);
		// This list lives under the /gas path even though it returns collections.
		req.put("pageIndex",pageIndex);
		req.put("pageSize", pageSize);
		
		String params=Util.setRequest(req);
		String url=Variable.SERVER_SOFT_URL + "/gas/queryEntityCollectList";
		Request request=new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}
	
	
	/**
	 * 绑定车辆
	 * @param modelId  车型ID
	 * @param vehicleNum  车牌号
	 * @param path  行驶证
	 * @param mHandler
	 */
	public void addUserVehicle(Context context,String uid,String vehicleNum,String modelId,String path,ResponseHandlerInterface mHandler){
		Map<String,Object> req = new HashMap<String, Object>();
		req.put("uid",uid);
		req.put("vehicleNum",vehicleNum);
		req.put("modelId",modelId);
		
		// Two request shapes are built from the same params string, and only the else branch below
		// uses rp.
		String params = Util.setRequest(req);
		RequestParams rp = new RequestParams();
		rp.put("param", params);
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			// With no usable licence image, the request is a multipart body holding only the UTF-8
			// "param" text part, with a 30-second timeout.
			if(Util.isStringEmpty(path) || !new File(path).exists()){
				MultipartEntity multipartEntity = new MultipartEntity();
				try {
			         // The explicit UTF-8 charset keeps non-ASCII characters, such as those in
			         // vehicleNum, intact in the text part.
			         multipartEntity.addPart("param", new StringBody(params, "text/plain", Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
				         e.printStackTrace();
				}
				client.setTimeout(30000);
				client.post(context, Variable.SERVER_SOFT_URL+"/vehicle/addUserVehicle", multipartEntity,"",mHandler);
			}else{
				// The file field takes its name from the last path segment, as in addShare, and
				// the timeout is raised to 120000 ms for the upload.
				String[] tmp = path.split("/");
				String filename = tmp[tmp.length-1];
				rp.put(filename,new File(path));
				client.setTimeout(120000);
				client.post(Variable.SERVER_SOFT_URL+"/vehicle/addUserVehicle", rp, mHandler);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询蜗牛圈列表
	 * @param uid 用户id
	 */
	public void getForumList(int uid, Handler mHandler) {
		Map<String,Object> req = new HashMap<String, Object>();
		req.put("uid", uid);
		// Only uid is sent, and the server decides which forums to list.
		String parm = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/community/getForumList";
		Request request = new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(parm, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 查询我关注的蜗牛圈列表
	 * @param uid 用户id
	 */
	public void getFollowForumList(int uid, Handler mHandler) {
		Map<String,Object> req = new HashMap<String, Object>();
		req.put("uid", uid);
		String parm = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/community/getFollowForumList";
		Request request = new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(parm, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 获取我的关注列表
	 * @param uid
	 * @param pageIndex
     * @param pageSize
     * @param mHandler
     */
	public void queryMyAttentionList(int uid,int pageIndex,int pageSize,Handler mHandler){
		Map<String,Object> req = new HashMap<String, Object>();
		req.put("uid", uid);
		// The paged social lists (attention, fans and activities) all send the same uid, pageIndex
		// and pageSize keys.
		req.put("pageIndex",pageIndex);
		req.put("pageSize", pageSize);
		String parm = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/user/queryMyAttentionList";
		Request request = new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(parm, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 粉丝列表
	 * @param uid
	 * @param pageIndex
	 * @param pageSize
	 * @param mHandler
     */
	public void queryMyFansList(int uid,int pageIndex,int pageSize,Handler mHandler){
		Map<String,Object> req = new HashMap<String, Object>();
		req.put("uid",uid);
		req.put("pageIndex",pageIndex);
		req.put("pageSize",pageSize);
		String parm = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/user/queryMyFansList";
		Request request = new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(parm, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 查询我的活动列表
	 * @param uid
	 * @param pageIndex
	 * @param pageSize
	 * @param mHandler
     */
	public void queryUserActivityList(int uid,int pageIndex,int pageSize,Handler mHandler){
		Map<String,Object> req = new HashMap<String, Object>();
		req.put("uid",uid);
		req.put("pageIndex",pageIndex);
		req.put("pageSize",pageSize);
		String parm = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/user/queryUserActivityList";
		Request request = new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(parm, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 查询我的活动列表
	 * @param uid
	 * @param pageIndex
	 * @param pageSize
	 * @param callback
     */
	public void queryUserActivityList(int uid,int pageIndex,int pageSize,SnailRequest.SnailCallback<?> callback){
		Map<String,Object> req = new HashMap<String, Object>();
		req.put("uid",uid);
		req.put("pageIndex",pageIndex);
		req.put("pageSize",pageSize);
		String parm = Util.setRequest(req);
		// This overload keeps the Handler version's parameters, but reports through a callback
		// typed to ActivityItem.
		new SnailRequest<ActivityItem>().sendPostRequest(MYACTIVITYLIST_URL, parm, ActivityItem.class, callback);
	}

	/**
	 * 关注
	 * @param uid
	 * @param destUid
	 * @param mHandler
     */
	public void insertUserAttention(int uid,int destUid,Handler mHandler){
		Map<String,Object> req = new HashMap<String, Object>();
		req.put("uid",uid);
		// destUid is the user being followed, and deleteUserAttention below sends the same two
		// keys to undo the follow.
		req.put("destUid",destUid);
		String parm = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/user/insertUserAttention";
		Request request = new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(parm, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 取消关注
	 * @param uid
	 * @param destUid
	 * @param mHandler
     */
	public void deleteUserAttention(int uid,int destUid,Handler mHandler){
		Map<String,Object> req = new HashMap<String, Object>();
		req.put("uid",uid);
		req.put("destUid",destUid);
		String parm = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/user/deleteUserAttention";
		Request request = new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(parm, Variable.HTTP_TIMEOUT);
	}


	/**
	 * 提现初始化
	 * @param uid
	 * @param orderType WX:微信 ZFB:支付宝 QQ:QQ
	 * @param mHandler
     */
	public void doQueryCashAccount(int uid,String orderType,Handler mHandler){
		Map<String,Object> req = new HashMap<String, Object>();
		req.put("uid",uid);
		// The orderType string is forwarded unchecked.
		req.put("orderType",orderType);
		String parm = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/user/doQueryCashAccount";
		Request request = new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(parm, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 修改提现帐号信息
	 * @param accId
	 * @param uid
	 * @param channel
	 * @param name
	 * @param account
	 * @param mHandler
     */
	public void doUpdateCashAccount(long accId,int uid,String channel,String name,String account,Handler mHandler){
		Map<String,Object> req = new HashMap<String, Object>();
		// accId identifies the existing account to change, while doSaveCashAccount sends the same
		// fields without an accId so that a new one is created.
		req.put("accId",accId);
		req.put("uid",uid);
		req.put("channel",channel);
		req.put("name",name);
		req.put("account",account);
		String parm = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/user/doUpdateCashAccount";
		Request request = new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(parm, Variable.HTTP_TIMEOUT);
	}


	/**
	 * 新增提现帐号信息
	 * @param uid
	 * @param channel
	 * @param name
	 * @param account
	 * @param mHandler
     */
	public void doSaveCashAccount(int uid,String channel,String name,String account,Handler mHandler){
		Map<String,Object> req = new HashMap<String, Object>();
		req.put("uid",uid);
		req.put("channel",channel);
		req.put("name",name);
		req.put("account",account);
		String parm = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/user/doSaveCashAccount";
		Request request = new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(parm, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 删除提现帐号信息
	 * @param accId
	 * @param uid
	 * @param mHandler
     */
	public void doDelCashAccount(int uid,long accId,Handler mHandler){
		// This method takes uid before accId, whereas doUpdateCashAccount takes accId first, so
		// check the argument order at call sites.
		Map<String,Object> req = new HashMap<String, Object>();
		req.put("uid",uid);
		req.put("accId",accId);
		String parm = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/user/doDelCashAccount";
		Request request = new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(parm, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 获取标签列表
	 */
	public void queryTagList(int uid, SnailRequest.SnailCallback<?> callback){
		Map<String, Object> req=new HashMap<>();
		req.put("uid", uid);
		String params = Util.setRequest(req);
		// The label list is parsed into TagItem objects and delivered through the callback.
		new SnailRequest<TagItem>().sendPostRequest(QUERYUSERLABEL_URL, params, TagItem.class, callback);
	}

	/**
	 * 获取二维码
	 * @param uid 用户ID
	 * @param callback 回调
     */
	public void getQRCodeInfo(int uid, SnailRequest.SnailCallback<?> callback){
		Map<String, Object> req=new HashMap<>();
		req.put("uid", uid);
		String params = Util.setRequest(req);
		new SnailRequest<QRCodeItem>().sendPostRequest(GETQRCODEINFO_URL, params, QRCodeItem.class, callback);
	}

	/**
	 * 获取邀请好友人数信息
	 * @param uid  用户ID
	 * @param mHandler
	 */
	public void doCntInviteFriendsMsg(int uid, Handler mHandler) {
		Map<String, Object> req = new HashMap<String, Object>();
		// Only uid is sent, and the invite counts come back through mHandler.
		req.put("uid", uid);

		String params = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/user/doCntInviteFriendsMsg";
		Request request = new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 获取个人主页
	 * @param uid  用户ID
	 * @param mHandler
	 */
	public void doQueryUserHomeMsg(int uid, Handler mHandler) {
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("uid", uid);

		String params = Util.setRequest(req);
		String url = Variable.SERVER_SOFT_URL + "/user/doQueryUserHomeMsg";
		Request request = new Request(url);
		request.setHandler(mHandler);
		request.sendPostRequest(params, Variable.HTTP_TIMEOUT);
	}

	/**
	 * 更新个人信息，有本地图片时以文件上传，否则只提交参数
	 * @param userInfoVo 用户实体信息
     * @param mHandler
     */
	public void updateUserInfo(Context context, UserInfoVo userInfoVo, AsyncHttpResponseHandler mHandler) {
		// hasPic decides between a file upload and a parameters-only post, and it becomes true
		// when any gallery image is local or a head image file exists.
		boolean hasPic = false;
		Map<String, Object> req = new HashMap<String, Object>();
		// Every profile field is sent on each update whatever its value, so the server receives
		// the full profile rather than only the changed fields.
		req.put("uid", userInfoVo.getUid());
		req.put("nickname", userInfoVo.getNickName());
		req.put("sex", userInfoVo.getGender());
		req.put("cityCode", userInfoVo.getCityCode());
		req.put("signature", userInfoVo.getSignature());
		req.put("birthday", userInfoVo.getBirthday());
		req.put("profession", userInfoVo.getProfession());
		req.put("company", userInfoVo.getCompany());
		req.put("school", userInfoVo.getSchool());
		req.put("homeCityCode", userInfoVo.getHomeCityCode());
		req.put("frequentAddress", userInfoVo.getFrequentAddress());
		req.put("editGalleryStatus", userInfoVo.getEditGalleryStatus());

		ArrayList<GalleryItem> galleryItemList = userInfoVo.getGalleryImgs();
		ArrayList<Map<String, Object>> galleryList = new ArrayList<>();
		// The list index becomes orderTime, so the gallery order on screen is the order sent. uuid
		// goes with every entry, so each entry can be matched to its uploaded file part.
		for (int i = 0; i<galleryItemList.size(); i++){
			Map<String, Object> map = new HashMap<>();
			map.put("uid", userInfoVo.getUid());
			map.put("orderTime", i);
			map.put("uuid", galleryItemList.get(i).getUuid());
			if (galleryItemList.get(i).getPath().startsWith("http")) {
				map.put("galleryId", galleryItemList.get(i).getGalleryId());
				map.put("picUrl", galleryItemList.get(i).getPath());
			}else{
				map.put("picUrl", "");
				hasPic = true;
			}
			galleryList.add(map);
		}

		req.put("galleryList", galleryList);
		
		// Each label string is wrapped as an object with the single key labelName.
		List<Map<String, String>> labelList = new ArrayList<>();
		for (String s : userInfoVo.getLabelList()){
			Map<String, String> map = new HashMap<>();
			map.put("labelName", s);
			labelList.add(map);
		}
		req.put("labelList", labelList);

		/** 强制修改标签状态为未修改 */
		req.put("editLabelStatus", "0");

		String params = Util.setRequest(req);
		try {
			// hasPic stays false only if no gallery image was local and the head path is empty or
			// names no existing file. Otherwise the upload branch is used.
			if (hasPic == false && (TextUtils.isEmpty(userInfoVo.getHeadLocalPath()) ||
					!new File(userInfoVo.getHeadLocalPath()).exists())) {
				hasPic = false;
			} else {
				hasPic = true;
			}

			AsyncHttpClient client = new AsyncHttpClient();
			if (hasPic) {
				RequestParams rp = new RequestParams();
				rp.put("param", params);
				// Local gallery files are added under their uuid as the field name. They are not
				// checked for existence, so a missing one makes rp.put throw
				// FileNotFoundException, which is caught below, and nothing is sent.
				for (int i = 0; i<galleryItemList.size(); i++){
					if (!galleryItemList.get(i).getPath().startsWith("http")){
						// Concatenating with "" turns the uuid into a String field name whatever
						// its type.
						rp.put("" + galleryItemList.get(i).getUuid(), new File(galleryItemList.get(i).getPath()));
					}
				}
				// The head picture is added as headPic only when its file exists, so a
				// gallery-only upload carries no headPic part.
				if (!TextUtils.isEmpty(userInfoVo.getHeadLocalPath()) &&
						new File(userInfoVo.getHeadLocalPath()).exists()){
					rp.put("headPic", new File(userInfoVo.getHeadLocalPath()));
				}
				// Uploads get 120000 ms, four times the 30000 ms allowed for the parameters-only
				// post below.
				client.setTimeout(120000);
				client.post(UPDATEUSERINFO_URL, rp, mHandler);
			} else {
				// With no files to send, only the "param" part is posted, as UTF-8 text in a
				// multipart body, like the no-image case of addUserVehicle.
				MultipartEntity multipartEntity = new MultipartEntity();
				try {
					multipartEntity.addPart("param", new StringBody(params, "text/plain", Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				client.setTimeout(30000);
				client.post(context, UPDATEUSERINFO_URL, multipartEntity, "", mHandler);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
