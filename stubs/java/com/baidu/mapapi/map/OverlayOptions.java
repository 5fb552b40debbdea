// Stand-in for Baidu map OverlayOptions (the description of an overlay to add): builds the overlay BaiduMap keeps.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay getOverlay();
}
