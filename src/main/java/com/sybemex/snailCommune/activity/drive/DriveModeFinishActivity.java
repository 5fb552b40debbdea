/*
 * Shows the summary of a finished drive: it reads distance, time, average and top speed from the
 * launching intent, draws the recorded track from DriveModeService's shared static position list
 * on a Baidu map, and picks a title from the average speed. The same data is saved locally as a
 * Route, uploaded to the server, and saved again as uploaded once the server confirms, at which
 * point any reward is shown. The top-bar button snapshots the map, posts a share record and, on
 * success, opens the Umeng share panel for WeChat; the registered post listener reports the
 * outcome. initView must run before initData, because initData draws with the marker icons and
 * fills the views that initView creates.
 */
package com.sybemex.snailCommune.activity.drive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatService;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.dao.DbService;
import com.sybemex.snailCommune.dao.Route;
import com.sybemex.snailCommune.fusion.FusionCode;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.logic.PicManager;
import com.sybemex.snailCommune.model.RoutePoint;
import com.sybemex.snailCommune.service.request.DriveRequest;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.services.DriveModeService;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.CircularImage;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 行车模式运行结束
 */
public class DriveModeFinishActivity extends BaseActivity {

	/**
	 * Round avatar, filled with the user's head image only after the upload reports a true result.
	 */
	private CircularImage headImg;
	private  Context mContext;
	private MapView mMapView;
	/**
	 * Map controller taken from mMapView; the track is drawn on it and the share button snapshots
	 * it.
	 */
	BaiduMap mBaiduMap;
	/**
	 * Start and end marker icons built from layouts in initView and recycled in onDestroy, so they
	 * must not be used after that.
	 */
	BitmapDescriptor start;
	BitmapDescriptor end;
	private TextView distanceTV;
	private TextView timeTV;
	private TextView speedTV;
	//最高时速
	private TextView maxSpeedTV;
	/**
	 * Reward banner, hidden in initView and shown only when the upload reply carries a gasNums
	 * value.
	 */
	private LinearLayout messageLL;
	private LinearLayout messageInnerLL;
	private LinearLayout achievementLL;
	// 获任务赠滴数
	private TextView getOilTV;
	//成就称号
	private TextView achievementTV;
	
	private TextView descriptionTV;
	
	/**
	 * mController is set by a field initializer, so it already exists when the listener is
	 * registered here; onDestroy unregisters the same listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive_mode_finish);
		mContext = this;
		initView();
		initData();
		mController.registerListener(mSnsPostListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		mController.unregisterListener(mSnsPostListener);
		// The marker icons are recycled after the map view is destroyed.
		start.recycle();
		end.recycle();
	}
	
	/**
	 * Creates the marker icons first, since drawTrajectory in initData needs them, then wires the
	 * share button and looks up every view that initData and the upload callback write to.
	 */
	private void initView(){
		start = BitmapDescriptorFactory.fromView(View.inflate(mContext, R.layout.start, null));
		end = BitmapDescriptorFactory.fromView(View.inflate(mContext, R.layout.end, null));
		
		showTop("行车详情", "得瑟一下", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String path=FusionCode.SDCARD_FILE_PATH +"Screen/";
				
				// The file name carries a timestamp down to the second, so two shares within the
				// same second would write to the same name.
				final String fileName ="Screen_"+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+".png";
				
				// The snapshot arrives asynchronously, so saving and the share request happen
				// inside the callback, where the bitmap exists; a null bitmap stops the flow with
				// a toast.
				mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
					
					@Override
					public void onSnapshotReady(Bitmap arg0) {
						if (arg0 == null) {
							showToast(mContext,"截屏失败");
						} else {
							// The progress dialog opened here is closed by sendResponseMessage,
							// sendFinishMessage or the share listener's onComplete.
							showNetDialog();
							
							//保存
							PicManager pm = new PicManager();
							pm.saveBitmap(arg0,fileName,path);
							
							//发送分享请求，参数格式为 distance#time#speed#maxSpeed
							MineRequest mineRequest = new MineRequest();
							LoginManager lm = new LoginManager(mContext);
							// The stats go out as one '#'-joined string, with time divided by 60
							// to two decimals; e.g. distance "3.2", time "150", speed "20" and
							// maxSpeed "45" give "3.2#2.50#20#45".
							mineRequest.addShare(Integer.parseInt(lm.getUid()), path+fileName, "10", Util.toString(getIntent().getStringExtra("distance")) + "#" + 
									String.format("%.2f",Double.parseDouble(getIntent().getStringExtra("time"))/60) + "#" + 
									getIntent().getStringExtra("speed") + "#" + getIntent().getStringExtra("maxSpeed"),new ResponseHandlerInterface() {
										
										// Only sendResponseMessage, sendFinishMessage and
										// sendFailureMessage act; every other callback here is
										// empty, and the getters return false or null.
										@Override
										public void sendSuccessMessage(int arg0, Header[] arg1, byte[] arg2) {
											
										}
										
										@Override
										public void sendStartMessage() {
											
										}
										
										@Override
										public void sendRetryMessage(int arg0) {
											
										}
										
										@Override
										public void sendResponseMessage(HttpResponse arg0) throws IOException {
											// The raw response body is read here; if reading
											// fails, datas stays null and the empty check below
											// shows the failure toast.
											closeNetDialog();
											
											HttpEntity entity = arg0.getEntity();
											System.out.println("response status: " + arg0.getStatusLine());
											String datas = null;
											try {
												
												datas = EntityUtils.toString(entity);
												
											} catch (ParseException e) {
												e.printStackTrace();
												
											} catch (IOException e) {
												e.printStackTrace();
												
											}
											if(!Util.isStringEmpty(datas)){
												
												ObjectMapper om = new ObjectMapper();
												// The reply is a JSON object whose isSuccess is "T"
												// on success, with the new share's id at
												// data.shareId; any other isSuccess value shows a
												// failure toast.
												Map<String, Object> readValue = om.readValue(datas, Map.class);
												String isSuccess = readValue.get("isSuccess").toString();
												if ("T".equals(isSuccess)) {
													Map<String, Object> map = (Map<String, Object>)readValue.get("data");
													Intent i = getIntent();
													Map<String, Object> datamap = (Map<String, Object>)i.getSerializableExtra("data");
													
													// Landing page link built from the server base URL
													// and the share id; e.g. shareId 57 gives
													// SERVER_WEB_URL followed by
													// "snailcms/Portal/Share/page/id/57.html".
													String shareurl = new StringBuffer(Variable.SERVER_WEB_URL).append("snailcms/Portal/Share/page/id/").append(map.get("shareId").toString()).append(".html").toString();
													
													// The panel is limited to the two WeChat targets;
													// each needs its own handler added to the SDK, and
													// the one for moments is marked with
													// setToCircle(true).
													mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN);
													UMWXHandler wx =new UMWXHandler(DriveModeFinishActivity.this,"YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET");
													
													wx.addToSocialSDK();
													//微信
													WeiXinShareContent weixinContent = new WeiXinShareContent();
													// Text and title are the same sentence built from
													// the intent values; here time is inserted as the
													// raw intent value, not divided by 60.
													weixinContent.setShareContent(new StringBuffer()
													.append("我使用#蜗牛车车#行车模式行驶")
													.append(Util.toString(getIntent().getStringExtra("distance")))
													.append("公里，用时")
													.append(Util.toString(getIntent().getStringExtra("time")))
													.append("分钟，平均速度")
													.append(Util.toString(getIntent().getStringExtra("speed")))
													.append("公里/小时，最高速度")
													.append(Util.toString(getIntent().getStringExtra("maxSpeed")))
													.append("公里/小时，获得菜鸟车手称号")
													.toString());
													weixinContent.setTitle(new StringBuffer()
													.append("我使用#蜗牛车车#行车模式行驶")
													.append(Util.toString(getIntent().getStringExtra("distance")))
													.append("公里，用时")
													.append(Util.toString(getIntent().getStringExtra("time")))
													.append("分钟，平均速度")
													.append(Util.toString(getIntent().getStringExtra("speed")))
													.append("公里/小时，最高速度")
													.append(Util.toString(getIntent().getStringExtra("maxSpeed")))
													.append("公里/小时，获得菜鸟车手称号")
													.toString());
													weixinContent.setTargetUrl(shareurl);
													// 设置图片分享内容，直接传入图片资源id的方式来实现
													weixinContent.setShareImage(new UMImage(DriveModeFinishActivity.this,R.drawable.weixin_share_icon));
													// Each content object is set separately: this one
													// for the friend target and, below, a
													// CircleShareContent for moments.
													mController.setShareMedia(weixinContent);
													
													
													//朋友圈
													UMWXHandler wxCircleHandler = new UMWXHandler(DriveModeFinishActivity.this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
													wxCircleHandler.setToCircle(true);
													wxCircleHandler.addToSocialSDK();
													CircleShareContent circleMedia = new CircleShareContent();
													circleMedia.setShareContent(new StringBuffer()
													.append("我使用#蜗牛车车#行车模式行驶")
													.append(Util.toString(getIntent().getStringExtra("distance")))
													.append("公里，用时")
													.append(Util.toString(getIntent().getStringExtra("time")))
													.append("分钟，平均速度")
													.append(Util.toString(getIntent().getStringExtra("speed")))
													.append("公里/小时，最高速度")
													.append(Util.toString(getIntent().getStringExtra("maxSpeed")))
													.append("公里/小时，获得菜鸟车手称号")
													.toString());
													circleMedia.setTitle(new StringBuffer()
													.append("我使用#蜗牛车车#行车模式行驶")
													.append(Util.toString(getIntent().getStringExtra("distance")))
													.append("公里，用时")
													.append(Util.toString(getIntent().getStringExtra("time")))
													.append("分钟，平均速度")
													.append(Util.toString(getIntent().getStringExtra("speed")))
													.append("公里/小时，最高速度")
													.append(Util.toString(getIntent().getStringExtra("maxSpeed")))
													.append("公里/小时，获得菜鸟车手称号")
													.toString());
													circleMedia.setShareImage(new UMImage(DriveModeFinishActivity.this, R.drawable.weixin_share_icon));
													circleMedia.setTargetUrl(shareurl);
													mController.setShareMedia(circleMedia);
													
													// The share panel is opened through runOnUiThread,
													// so it appears on the UI thread whatever thread
													// delivers this response.
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															mController.openShare(DriveModeFinishActivity.this,false);
														}
													});
													
													
												}else{
													showToast(mContext, "分享失败");
												}
												
												
											}else{
												showToast(mContext, "分享失败");
											}
											
										}
										
										@Override
										public void sendProgressMessage(int arg0, int arg1) {
											
										}
										
										@Override
										public void sendFinishMessage() {
											// Also closes the dialog on the failure path, where
											// sendFailureMessage only shows a toast.
											closeNetDialog();
										}
										
										@Override
										public void sendFailureMessage(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {
											showToast(mContext, "分享失败");
										}
										
										@Override
										public void sendCancelMessage() {
											
										}
										
										@Override
										public void setUseSynchronousMode(boolean arg0) {
											
										}
										
										@Override
										public void setRequestURI(URI arg0) {
											
										}
										
										@Override
										public void setRequestHeaders(Header[] arg0) {
											
										}
										
										@Override
										public void onPreProcessResponse(ResponseHandlerInterface arg0,
												HttpResponse arg1) {
											
										}
										
										@Override
										public void onPostProcessResponse(ResponseHandlerInterface arg0,
												HttpResponse arg1) {
											
										}
										
										@Override
										public boolean getUseSynchronousMode() {
											return false;
										}
										
										@Override
										public URI getRequestURI() {
											return null;
										}
										
										@Override
										public Header[] getRequestHeaders() {
											return null;
										}
									});
							
						}
					}
				});
				
				
				
			}
		});
		
		achievementTV = (TextView)findViewById(R.id.achievementTV);
		descriptionTV = (TextView)findViewById(R.id.descriptionTV);
		achievementLL = (LinearLayout)findViewById(R.id.achievementLL);
		// Alpha 229 of 255 leaves the panel about 90% opaque; the message panel and bottom bar use
		// the same value.
		achievementLL.getBackground().setAlpha(229);
		messageLL = (LinearLayout) findViewById(R.id.messageLL);
		// Stays hidden until the upload callback finds a gasNums value.
		messageLL.setVisibility(View.GONE);
		headImg = (CircularImage) findViewById(R.id.headImg);
		messageInnerLL = (LinearLayout) findViewById(R.id.messageInnerLL);
		messageInnerLL.getBackground().setAlpha(229);
		getOilTV = (TextView) findViewById(R.id.getOilTV);
		mMapView = (MapView)findViewById(R.id.bMapView);
		
		// Children are removed by position; after the first removal the later children shift down
		// by one, so the second call uses the list as it stands then.
		mMapView.removeViewAt(1);
		mMapView.removeViewAt(2);
		mMapView.showZoomControls(false);
		
		mBaiduMap = mMapView.getMap();
		findViewById(R.id.bottomLL).getBackground().setAlpha(229);
		
		distanceTV = (TextView)findViewById(R.id.distanceTV);
		timeTV = (TextView)findViewById(R.id.timeTV);
		speedTV = (TextView)findViewById(R.id.speedTV);
		
		maxSpeedTV = (TextView)findViewById(R.id.maxSpeedTV);
		
		
	}
	
	/**
	 * time and speed are parsed outside any try block, so a missing or non-numeric value for
	 * either ends onCreate with an exception.
	 */
	private void initData(){
		distanceTV.setText(getIntent().getStringExtra("distance"));
		// The displayed time is the intent value divided by 60 to two decimals; e.g. "150" shows
		// 2.50.
		timeTV.setText(String.format("%.2f",Double.parseDouble(getIntent().getStringExtra("time"))/60));

		speedTV.setText(getIntent().getStringExtra("speed"));
		
		maxSpeedTV.setText(getIntent().getStringExtra("maxSpeed"));
		
		// The average speed picks one of six titles by 20-wide bands whose upper bound is
		// inclusive: 0 to 20, above 20 to 40, and so on, then above 100; e.g. 35 gets the second
		// title. A negative speed matches no band and leaves the layout's texts unchanged.
		double speed = Double.parseDouble(getIntent().getStringExtra("speed"));
		if(speed>=0&&speed<=20){
			achievementTV.setText("菜鸟司机");
			// Math.random() > 0.5 picks one of the band's two taglines with about even odds, so
			// the line can differ each time the screen opens.
			if(Math.random()>0.5){
				descriptionTV.setText("长路漫漫，缓缓而行");
			}else{
				descriptionTV.setText("还是换两轮的吧…");				
			}
		}else if(speed>20&&speed<=40){
			achievementTV.setText("飞车达人");
			if(Math.random()>0.5){
				descriptionTV.setText("闲庭信步，穿梭自如");
			}else{
				descriptionTV.setText("安全驾驶棒棒哒…");				
			}
		}else if(speed>40&&speed<=60){
			achievementTV.setText("猎豹先锋");
			if(Math.random()>0.5){
				descriptionTV.setText("势若脱兔，望尘莫及");				
			}else{
				descriptionTV.setText("这速度一定不会被曝光");				
			}
			
		}else if(speed>60&&speed<=80){
			achievementTV.setText("闪电骑士");
			if(Math.random()>0.5){
				descriptionTV.setText("风驰电掣，转瞬即逝");				
			}else{
				descriptionTV.setText("省油也是一项技术活…");				
			}
		}else if(speed>80&&speed<=100){
			achievementTV.setText("飙车之王");
			if(Math.random()>0.5){
				descriptionTV.setText("追云逐日，随心所欲");				
			}else{
				descriptionTV.setText("哥开的不是车，是寂寞");				
			}
		}else if(speed>100){
			achievementTV.setText("幻影车神");
			if(Math.random()>0.5){
				descriptionTV.setText("车神附体，俯视众生");				
			}else{
				descriptionTV.setText("其实一开始我是拒绝的…");				
			}
		}
		
		
		// Drawing and building the route must both happen before positionList is cleared at the
		// end of this method, because both read the shared list.
		drawTrajectory();
		ObjectMapper mapper = new ObjectMapper();
		final Route route = new Route();
		// An empty positionList makes get(0) throw here; the catch below then skips both saving
		// and upload, and the list is still cleared.
		try{
			// The route is saved first as not uploaded, so a failed upload still leaves the drive
			// recorded locally with marker false.
			route.setMarker(false);
			route.setTimeInterval(Double.parseDouble(getIntent().getStringExtra("time")));
			route.setDistance(Double.parseDouble(getIntent().getStringExtra("distance")));
			route.setAverageSpeed(speed);
			route.setMaxSpeed(Double.parseDouble(getIntent().getStringExtra("maxSpeed")));
			route.setStartLocation(Util.isStringEmpty(Util.toString(DriveModeService.positionList.get(0).getAddress()))?"未知":DriveModeService.positionList.get(0).getAddress());
			route.setStartTime(DriveModeService.positionList.get(0).getTime());
			route.setEndLocation(Util.isStringEmpty(Util.toString(DriveModeService.positionList.get(DriveModeService.positionList.size()-1).getAddress()))?"未知":DriveModeService.positionList.get(DriveModeService.positionList.size()-1).getAddress());
			route.setEndTime(DriveModeService.positionList.get(DriveModeService.positionList.size()-1).getTime());
			
			// Track points are stored as a JSON array of objects with latitude under "a" and
			// longitude under "b", then Base64-encoded with DEFAULT flags, which wraps the output
			// into lines.
			List<Map<String, Object>> lst=new ArrayList<Map<String,Object>>();
			for(RoutePoint point:DriveModeService.positionList){
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("a", point.getLatLng().latitude);
				map.put("b", point.getLatLng().longitude);
				lst.add(map);
			}
			route.setLocation(Base64.encodeToString(mapper.writeValueAsBytes(lst), Base64.DEFAULT));
			
			DbService.getInstance(mContext).saveRoute(route);
			// The upload body repeats the saved route fields under the server's key names,
			// including the encoded track.
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("timeInterval", route.getTimeInterval());
			m.put("distance",route.getDistance());
			m.put("averageSpeed", route.getAverageSpeed());
			m.put("maxSpeed", route.getMaxSpeed());
			m.put("startLocation", route.getStartLocation());
			m.put("startTime", route.getStartTime());
			m.put("endLocation", route.getEndLocation());
			m.put("endTime", route.getEndTime());
			m.put("location", route.getLocation());
			DriveRequest dr = new DriveRequest();
			
			LoginManager lg = new LoginManager(mContext);
			// The Handler is created on the main thread during onCreate, so handleMessage runs
			// there and may change views directly.
			dr.driveVehicleSwitch(Integer.parseInt(lg.getUid()), "0", "0", m, new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					switch(msg.what){
						// 请求完成
						case 300:
							try{
								ObjectMapper om = new ObjectMapper();
								Map<String, Object> readValue = om.readValue((String)msg.obj, Map.class);
								String isSuccess = readValue.get("isSuccess").toString();
								if("T".equals(isSuccess)){
									Log.e("行车模式结束", "数据上传成功");
									
									//修改本地上传
									Map<String, Object> data = (Map<String, Object>)readValue.get("data");
									// Only when data.result is true is the route saved again with
									// marker true, after which the reward banner and avatar are
									// updated.
									boolean result = (Boolean) data.get("result");
									if(result){
										route.setMarker(true);   //标记已上传到服务器
										DbService.getInstance(mContext).saveRoute(route);
										try{
											// The gas count is shown as "+N滴"; e.g. gasNums 5
											// shows "+5滴".
											if(data.containsKey("gasNums") && data.get("gasNums")!=null){
												int gas = (Integer) data.get("gasNums");
												messageLL.setVisibility(View.VISIBLE);
												getOilTV.setText("+"+gas+"滴");
											}
											com.sybemex.snailCommune.logic.PicManager.loadImage(headImg, new LoginManager(mContext).getHeadImgUrl(), R.drawable.default_head);
										}catch(Exception e){
											e.printStackTrace();
										}
									}
								}
							}catch(Exception e){
								
								// A parse or cast error in the reply is printed, and the stored
								// route stays marked as not uploaded.
								e.printStackTrace();
							}
							break;
					}
					
						
					return false;
				}
			}));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Clears the service's shared static list once drawing, saving and serializing have read
		// it; the upload callback works from the route object, not the list.
		DriveModeService.positionList.clear();
		
	}
	
	//绘制轨迹
	private void drawTrajectory(){
        
        // An empty list, or one longer than 10000 points, leaves the map untouched.
        if (DriveModeService.positionList.size() < 1l || DriveModeService.positionList.size() > 10000) {
            return;
        }
        
        // Removes earlier overlays so that only this track is shown.
        mBaiduMap.clear();
        
        List<LatLng> list = new ArrayList<LatLng>();
        for (int i = 0; i < DriveModeService.positionList.size(); i++) {
            list.add(DriveModeService.positionList.get(i).getLatLng());
        }
        // Centers the map on the first recorded point.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(list.get(0)));
        
		
		// With a single point both markers land on the same spot; the polyline below needs at
		// least two points and is skipped otherwise.
		mBaiduMap.addOverlay(new MarkerOptions().position(list.get(0)).icon(start));
        mBaiduMap.addOverlay(new MarkerOptions().position(list.get(list.size() - 1)).icon(end));
        
        OverlayOptions polyline;
        
        if (list.size() >= 2) {
            polyline = new PolylineOptions().points(list).color(getResources().getColor(R.color.route_color)).width(8);
            mBaiduMap.addOverlay(polyline);
        }
      
    }
	
	
	
	/**
	 * Share controller used both by the share flow in initView and by the post listener below; it
	 * is registered under the "com.umeng.share" descriptor.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	SocializeListeners.SnsPostListener mSnsPostListener  = new SocializeListeners.SnsPostListener() {  
	  
		  @Override  
		  public void onStart() {  
		  }  
		  @Override  
		  public void onComplete(SHARE_MEDIA platform, int stCode,SocializeEntity entity) {  
		    // A status code of 200 counts as success; any other code shows the failure toast.
		    if (stCode == 200) {  
		      showToast(mContext, "分享成功");  
		    } else {  
		      showToast(mContext, "分享失败");
		    }  
		    // Closes the progress dialog opened before the share request, in case it is still
		    // showing.
		    closeNetDialog();
		  }  
	};  
	
}
