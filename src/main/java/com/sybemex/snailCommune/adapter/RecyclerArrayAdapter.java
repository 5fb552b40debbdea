/*
 * Base RecyclerView adapter that keeps items in its own ArrayList. Each change that alters the
 * list is followed by notifyDataSetChanged, which refreshes every row; remove notifies only when
 * something was removed.
 */
package com.sybemex.snailCommune.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 以 ArrayList 保存数据的 RecyclerView 适配器；带 header 的子类自己在 getItemCount 中加上 header
 */
public abstract class RecyclerArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	private final ArrayList<T> mObjects = new ArrayList<T>();

	public void add(T object) {
		mObjects.add(object);
		notifyDataSetChanged();
	}

	public void addAll(Collection<? extends T> collection) {
		// A null collection adds nothing, yet the adapter is still notified.
		if (collection != null) {
			mObjects.addAll(collection);
		}
		notifyDataSetChanged();
	}

	public void remove(T object) {
		if (mObjects.remove(object)) {
			notifyDataSetChanged();
		}
	}

	public void clear() {
		mObjects.clear();
		notifyDataSetChanged();
	}

	public T getItem(int position) {
		return mObjects.get(position);
	}

	/**
	 * 返回保存数据的列表本身（不是副本）
	 */
	public ArrayList<T> getAll() {
		return mObjects;
	}

	@Override
	public int getItemCount() {
		return mObjects.size();
	}
}
