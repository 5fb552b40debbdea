/*
 * Keeps a static reference to the most recently created instance, which other code reaches through
 * getInstance. onDestroy clears that reference only when it still points at this object. The
 * inflated view supplies a map view, the map object used for report markers, and a drive-time
 * label. The map view gets the fragment's resume, pause and view-destroy calls passed on to it.
 * The share methods build a text and an invite URL with the user id, then pass both to ShareUtil
 * when the host is a BaseActivity.
 */
package com.sybemex.snailCommune.activity.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.base.BaseFragment;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.util.ShareUtil;

/**
 * 旧版首页(地图/驾驶模式); 本版本没有页面承载它, 只保留驾驶模式服务和首页对话框调用的部分
 */
public class HomeFragment extends BaseFragment {

	/**
	 * Static reference, so null before any instance runs onCreate and again after the current one
	 * is destroyed.
	 */
	private static HomeFragment instance;

	private MapView mMapView;
	/**
	 * Assigned in onCreateView; addReportMarker checks it for null because it stays null until the
	 * view has been created.
	 */
	private BaiduMap mBaiduMap;
	private TextView mDriveTimeTxt;

	/**
	 * @return 当前显示的首页, 没有时为null
	 */
	public static HomeFragment getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		mMapView = (MapView) view.findViewById(R.id.home_map_view);
		mBaiduMap = mMapView.getMap();
		mDriveTimeTxt = (TextView) view.findViewById(R.id.home_drive_time_txt);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The map view needs the host lifecycle passed on to it; onResume, onPause and
		// onDestroyView all rely on onCreateView having set mMapView.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroyView() {
		// The map view is destroyed before the base class tears down the fragment view.
		mMapView.onDestroy();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// A newer instance may already have replaced the static reference, so it is cleared only
		// while it still points at this one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 驾驶模式已行驶时间
	 */
	public void showDriveTime(int min, int sec) {
		// Null until onCreateView runs, so a call made before the view exists is ignored.
		if (mDriveTimeTxt != null) {
			mDriveTimeTxt.setVisibility(View.VISIBLE);
			// Zero-padded to two digits, e.g. min 5 and sec 7 show as 05:07; values above 99 print
			// in full.
			mDriveTimeTxt.setText(String.format("%02d:%02d", min, sec));
		}
	}

	/**
	 * 在地图上标出路况上报: reportType 1拥堵 2缓行, remark, lng, lat
	 */
	public void addReportMarker(Bundle bundle) {
		// A marker is added only after the view is created and while the fragment is attached,
		// because the label view needs the activity as its context.
		if (mBaiduMap == null || getActivity() == null) {
			return;
		}
		TextView markerView = new TextView(getActivity());
		// Only reportType 1 gets the first label and a red background; any other value gets the
		// second label and the other colour.
		markerView.setText(bundle.getInt("reportType") == 1 ? "拥堵" : "缓行");
		markerView.setTextColor(Color.WHITE);
		markerView.setBackgroundColor(bundle.getInt("reportType") == 1 ? Color.RED : 0xfff6bc36);
		markerView.setPadding(8, 4, 8, 4);
		// Anchor (0.5, 1) places the bottom centre of the label on the point, and the whole bundle
		// is attached to the marker as extra info.
		MarkerOptions options = new MarkerOptions()
				.position(new LatLng(bundle.getDouble("lat"), bundle.getDouble("lng")))
				.icon(BitmapDescriptorFactory.fromView(markerView))
				.anchor(0.5f, 1f)
				.extraInfo(bundle);
		mBaiduMap.addOverlay(options);
	}

	/**
	 * 分享偷油/送油的结果
	 */
	public void oilShare(boolean isSteal, boolean isSuccess, int oilNum) {
		String content;
		if (isSuccess) {
			// The share text has two forms: on success it includes the oil count and whether it
			// was stolen or given, and on failure it uses a help-request text. The same string is
			// used as title and content.
			content = "我刚在#" + getString(R.string.app_name) + "#" + (isSteal ? "偷到了" : "送出了") + oilNum
					+ "滴油，相当给力！现在加入，各种福利轮番来袭，惊喜就在你身边！";
		} else {
			content = "我刚在#" + getString(R.string.app_name) + "#" + (isSteal ? "偷油" : "送油")
					+ "失败了，快来帮帮我！";
		}
		share(content, content);
	}

	/**
	 * 分享到邀请页
	 */
	public void share(String title, String content) {
		// URL is the server web root, a fixed invite path and the logged-in uid, e.g. uid 42 ends
		// in invite.html?uid=42.
		String url = Variable.SERVER_WEB_URL + "snailcms/Portal/Share/invite.html?uid="
				+ new LoginManager(getActivity()).getUid();
		share(url, title, content);
	}

	public void share(String url, String title, String content) {
		FragmentActivity activity = getActivity();
		// Nothing is shared when the fragment is detached (getActivity is null) or when the host
		// is not a BaseActivity.
		if (activity instanceof BaseActivity) {
			ShareUtil.getInstance().share((BaseActivity) activity, title, content, url);
		}
	}
}
