// Stand-in for Baidu map MapView (the view that renders the map tiles): a FrameLayout with a blank map surface, the logo, zoom-control and scale slots, and its BaiduMap; no tiles are drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private BaiduMap mBaiduMap;
	private View mZoomControls;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		View surface = new View(context);
		surface.setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// children 1..3 as in the SDK: logo, zoom controls, scale
		addView(new View(context), new LayoutParams(0, 0));
		mZoomControls = new View(context);
		addView(mZoomControls, new LayoutParams(0, 0));
		addView(new View(context), new LayoutParams(0, 0));
		mBaiduMap = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return mBaiduMap;
	}

	public void showZoomControls(boolean show) {
		mZoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		mBaiduMap.clear();
	}
}
