/*
 * Records where to go when leaving an activity: the class to return to, the bundle for it, and
 * whether that screen should refresh; fields are public and default to null and false.
 */
package com.sybemex.snailCommune.model;

import android.os.Bundle;

/**
 * defn:Activity返回信息
 */
public class ActivityRebackInfo {

	public Class backClass=null;
	public Bundle backClassBundle=null;
	public boolean backRefresh=false;
	
	public Class getBackClass() {
		return backClass;
	}
	public void setBackClass(Class backClass) {
		this.backClass = backClass;
	}
	public Bundle getBackClassBundle() {
		return backClassBundle;
	}
	public void setBackClassBundle(Bundle backClassBundle) {
		this.backClassBundle = backClassBundle;
	}
	
	
}
