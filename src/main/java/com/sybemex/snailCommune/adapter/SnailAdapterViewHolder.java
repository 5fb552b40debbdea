/*
 * Row holder contract: build a row view, then fill it per item.
 */
package com.sybemex.snailCommune.adapter;

import android.view.View;

public abstract class SnailAdapterViewHolder<T>
{
	public abstract void setItem(int index,T item);
	public abstract View getConvertView(T item);
}
