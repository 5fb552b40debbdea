/*
 * Transparent overlay that sits over CustomGroup's cells and turns touches into clicks and
 * drag-reordering. Until a long press it feeds events to a GestureDetector; a long press on a
 * picture cell starts a drag, and from then on moves and the final up or cancel go straight to the
 * group's moveItem, dragTo and endDrag.
 */
package com.sybemex.snailCommune.widget.DraggableGridView.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.sybemex.snailCommune.widget.DraggableGridView.model.GalleryItem;

/**
 * 盖在 CustomGroup 各格之上的透明层，处理手势：单击某格回调 onSingleClicked；长按图片格后拖动，经过别的图片格时交换位置
 */
public class CustomAboveView extends View {

	private final CustomGroup mGroup;
	private final GestureDetector mGestureDetector;
	private CustomAboveViewClickListener mClickListener;

	private boolean mDragging;
	private int mDragIndex = -1;
	private boolean mMoved;

	CustomAboveView(Context context, CustomGroup group) {
		super(context);
		mGroup = group;
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes the detector receive the rest of the gesture, so
				// taps and long presses get reported.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int index = mGroup.indexAt(e.getX(), e.getY());
				GalleryItem item = mGroup.itemAt(index);
				if (item != null && mClickListener != null) {
					mClickListener.onSingleClicked(item);
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int index = mGroup.indexAt(e.getX(), e.getY());
				// The add cell lies at index getData().size() and is excluded, so it can only be
				// tapped, never dragged.
				if (index < 0 || index >= mGroup.getData().size()) {
					return;
				}
				mDragging = true;
				mMoved = false;
				mDragIndex = index;
				mGroup.startDrag(index);
				mGroup.dragTo(index, e.getX(), e.getY());
				ViewParent parent = getParent();
				if (parent != null) {
					// Keeps a scrolling parent from taking over the moves while dragging.
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
		});
		mGestureDetector.setIsLongpressEnabled(true);
	}

	void setClickListener(CustomAboveViewClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mDragging) {
			mGestureDetector.onTouchEvent(event);
			return true;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				int target = mGroup.indexAt(event.getX(), event.getY());
				if (target >= 0 && target < mGroup.getData().size() && target != mDragIndex) {
					// moveItem removes and reinserts rather than swapping: dragging A from 0 onto
					// C at 2 in A B C gives B C A.
					mGroup.moveItem(mDragIndex, target);
					mDragIndex = target;
					mMoved = true;
				}
				mGroup.dragTo(mDragIndex, event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				// The change listener only hears about the drag if at least one move happened.
				mGroup.endDrag(mMoved);
				mDragIndex = -1;
				break;
			default:
				break;
		}
		return true;
	}

	public interface CustomAboveViewClickListener {
		void onSingleClicked(GalleryItem iconInfo);
	}
}
