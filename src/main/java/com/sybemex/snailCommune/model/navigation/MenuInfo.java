/*
 * Side menu entry holding the label text and icon drawable given to the constructor; there are no
 * setters.
 */
package com.sybemex.snailCommune.model.navigation;

import android.graphics.drawable.Drawable;

/**
 * 侧边导航菜单项
 */
public class MenuInfo {

	private CharSequence name;
	private Drawable drawable;

	public MenuInfo(CharSequence name, Drawable drawable) {
		this.name = name;
		this.drawable = drawable;
	}

	public CharSequence getName() {
		return name;
	}

	public Drawable getDrawable() {
		return drawable;
	}
}
