// Stand-in for Baidu map Overlay (something drawn on the map): the base of markers and polylines.
package com.baidu.mapapi.map;

public abstract class Overlay {

	Overlay() {
	}
}
