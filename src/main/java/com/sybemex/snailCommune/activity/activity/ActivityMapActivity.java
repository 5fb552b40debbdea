/*
 * Places one map marker at the latitude and longitude passed as the string extras "lat" and "lng",
 * and centres the map there at zoom level 16. The MapView receives the activity's resume, pause
 * and destroy calls, and both analytics services are started and stopped alongside it. The marker
 * bitmap created in showLocation is recycled in onDestroy.
 */
package com.sybemex.snailCommune.activity.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 活动地点：在地图上标出活动的位置（String extras lat、lng）
 */
public class ActivityMapActivity extends BaseActivity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor mMarkerIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_map);
		showTop("活动地点");
		mMapView = (MapView) findViewById(R.id.activity_map_view);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		showLocation();
	}

	private void showLocation() {
		double lat;
		double lng;
		try {
			lat = Double.parseDouble(getIntent().getStringExtra("lat"));
			lng = Double.parseDouble(getIntent().getStringExtra("lng"));
		} catch (Exception e) {
			showToast(this, "活动位置信息有误");
			return;
		}
		LatLng latLng = new LatLng(lat, lng);
		// The icon is rendered from an inflated layout and kept in a field so onDestroy can
		// recycle it.
		mMarkerIcon = BitmapDescriptorFactory.fromView(View.inflate(this, R.layout.activity_map_marker, null));
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(mMarkerIcon));
		// The map is centred first and then zoomed, as two separate status updates.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		mMapView.onDestroy();
		// mMarkerIcon is still null when the extras could not be parsed.
		if (mMarkerIcon != null) {
			mMarkerIcon.recycle();
		}
		super.onDestroy();
	}
}
