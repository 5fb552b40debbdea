// Stand-in for Baidu map BaiduMap (the map drawn in a MapView, with its overlays): keeps the map status and the overlays added, hands a marker click to the listener when asked, and snapshots the MapView.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final MapView mMapView;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapStatus mMapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
	private OnMarkerClickListener mOnMarkerClickListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update != null) {
			mMapStatus = update.applyTo(mMapStatus);
		}
	}

	/**
	 * Applies the update at once with no animation, unlike the Baidu SDK, which animates the map
	 * to the new status.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public synchronized Overlay addOverlay(OverlayOptions options) {
		if (options == null) {
			return null;
		}
		Overlay overlay = options.getOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	public synchronized void clear() {
		mOverlays.clear();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	/**
	 * Draws the MapView's own child views, which show no tiles here, rather than capturing the
	 * rendered map as the Baidu SDK does.
	 */
	public void snapshot(final SnapshotReadyCallback callback) {
		Bitmap bitmap = null;
		if (mMapView.getWidth() > 0 && mMapView.getHeight() > 0) {
			bitmap = Bitmap.createBitmap(mMapView.getWidth(), mMapView.getHeight(), Bitmap.Config.ARGB_8888);
			mMapView.draw(new Canvas(bitmap));
		}
		final Bitmap snapshot = bitmap;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSnapshotReady(snapshot);
			}
		});
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}
}
