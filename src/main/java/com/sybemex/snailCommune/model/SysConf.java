/*
 * Key/value row of table t_sys_conf with a usable flag, written through IPersistProxy. save
 * inserts all three columns and returns the proxy's insert result. edit and remove match rows by
 * key, and edit changes only the value and the flag.
 */
package com.sybemex.snailCommune.model;

import android.content.ContentValues;

import com.sybemex.snailCommune.service.persistence.IPersistProxy;

/**
 * defn: 系统设置
 */
public final class SysConf implements Domain{
	public final String KEY = "sc_key";
	private final String VALUE = "sc_value";
	private final String USABLE = "sc_usable";
	
	private final String TABLE_NAME = "t_sys_conf";
	
	private String key = null;
	private String value = null;
	private int scUsable = 0;
	
	public int getScUsable() {
		return scUsable;
	}
	public void setScUsable(int scUsable) {
		this.scUsable = scUsable;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

	public long save(IPersistProxy proxy) {
		ContentValues ct = new ContentValues();
		ct.put(KEY, key);
		ct.put(VALUE, value);
		ct.put(USABLE, scUsable);
		return proxy.insert(TABLE_NAME, null, ct);
	}
	
	public int edit(IPersistProxy proxy) {
		ContentValues ct = new ContentValues();
		ct.put(VALUE, value);
		ct.put(USABLE, scUsable);
		// The key is the only condition in the where clause, so setKey must be called before edit
		// or remove.
		return proxy.update(TABLE_NAME, ct, KEY+"=?", new String[]{key});
	}
	
	public int remove(IPersistProxy proxy) {
		return proxy.delete(TABLE_NAME,KEY+"=?", new String[]{key});
	}
}
