/*
 * Attaches one click listener to every item view of a RecyclerView and reports clicks as adapter
 * positions. The instance is stored as a tag on the RecyclerView, so addTo returns the same object
 * for the same list and removeFrom finds it to undo everything. Item views get the listener when
 * attached, and views already on screen get it in the constructor.
 */
package com.sybemex.snailCommune.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sybemex.snailCommune.R;

/**
 * RecyclerView 条目点击支持：把点击转换为条目的 adapter 位置
 */
public class ItemClickSupport {

	private final RecyclerView mRecyclerView;
	private OnItemClickListener mOnItemClickListener;

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnItemClickListener == null) {
				return;
			}
			RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
			// The adapter position is NO_POSITION while an item is being removed or an adapter
			// change is not yet laid out; such clicks are dropped.
			int position = holder == null ? RecyclerView.NO_POSITION : holder.getAdapterPosition();
			if (position != RecyclerView.NO_POSITION) {
				mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
			}
		}
	};

	private final RecyclerView.OnChildAttachStateChangeListener mAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
		@Override
		public void onChildViewAttachedToWindow(View view) {
			view.setOnClickListener(mOnClickListener);
		}

		@Override
		public void onChildViewDetachedFromWindow(View view) {
		}
	};

	private ItemClickSupport(RecyclerView recyclerView) {
		mRecyclerView = recyclerView;
		mRecyclerView.setTag(R.id.item_click_support, this);
		mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
		// The attach listener only sees views attached later, so children already on screen are
		// wired here.
		for (int i = 0; i < recyclerView.getChildCount(); i++) {
			recyclerView.getChildAt(i).setOnClickListener(mOnClickListener);
		}
	}

	public static ItemClickSupport addTo(RecyclerView view) {
		ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
		if (support == null) {
			support = new ItemClickSupport(view);
		}
		return support;
	}

	public static void removeFrom(RecyclerView view) {
		ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
		if (support != null) {
			support.detach(view);
		}
	}

	public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
		return this;
	}

	private void detach(RecyclerView view) {
		view.removeOnChildAttachStateChangeListener(mAttachListener);
		for (int i = 0; i < view.getChildCount(); i++) {
			view.getChildAt(i).setOnClickListener(null);
		}
		mOnItemClickListener = null;
		// Clearing the tag lets a later addTo build a fresh instance.
		view.setTag(R.id.item_click_support, null);
	}

	public interface OnItemClickListener {
		void onItemClicked(RecyclerView recyclerView, int position, View v);
	}
}
