/*
 * Lays out the gallery's pictures as square cells, four per row, with the add cell after them and
 * a CustomAboveView overlay over everything. mData holds the picture order and mCells the matching
 * views in the same order, plus the add cell at the end; moveItem keeps the two in step by moving
 * the same index in each. rebuild recreates every cell from mData, while a drag only reorders
 * mCells and lets layout place them.
 */
package com.sybemex.snailCommune.widget.DraggableGridView.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.widget.DraggableGridView.model.GalleryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动排序的画廊：每行 4 格的正方形图片，最多 8 张；不满 8 张时末尾有一个“添加”格（id 99999）。
 * 添加、删除、拖动换位都会回调 GalleryChangeLister；initData 不回调
 */
public class CustomGroup extends ViewGroup {

	public static final int ADD_ITEM_ID = 99999;
	private static final int MAX_ITEM = 8;
	private static final int COLUMNS = 4;
	private static final int SPACING_DP = 6;
	private static final int ADD_BACKGROUND = 0xFFEEEEEE;

	private final ArrayList<GalleryItem> mData = new ArrayList<GalleryItem>();
	private final List<View> mCells = new ArrayList<View>();
	/**
	 * Returned by itemAt when the add cell is tapped, so listeners see the id 99999.
	 */
	private final GalleryItem mAddItem = new GalleryItem(ADD_ITEM_ID, "", "", "");
	private final TextView mAddView;
	private final CustomAboveView mAboveView;
	private final int mSpacing;
	private int mCellSize;
	private View mDragView;
	private GalleryChangeLister mChangeLister;

	public CustomGroup(Context context) {
		this(context, null);
	}

	public CustomGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mSpacing = Math.round(SPACING_DP * getResources().getDisplayMetrics().density);
		mAddView = new TextView(context);
		mAddView.setText("+");
		mAddView.setGravity(Gravity.CENTER);
		mAddView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
		mAddView.setTextColor(Color.GRAY);
		mAddView.setBackgroundColor(ADD_BACKGROUND);
		mAboveView = new CustomAboveView(context, this);
		// Needed for getChildDrawingOrder to be called, which draws the dragged cell on top.
		setChildrenDrawingOrderEnabled(true);
		rebuild();
	}

	public void setCustomViewClickListener(CustomAboveView.CustomAboveViewClickListener listener) {
		mAboveView.setClickListener(listener);
	}

	public void setGalleryChangeLister(GalleryChangeLister lister) {
		mChangeLister = lister;
	}

	public void initData(ArrayList<GalleryItem> items) {
		mData.clear();
		if (items != null) {
			for (GalleryItem item : items) {
				// Items past the eighth are dropped, and no change callback fires for this load.
				if (mData.size() < MAX_ITEM) {
					mData.add(item);
				}
			}
		}
		rebuild();
	}

	/**
	 * 当前顺序的图片（不含“添加”格）
	 */
	public ArrayList<GalleryItem> getData() {
		// A copy, so changes to the returned list do not touch the gallery.
		return new ArrayList<GalleryItem>(mData);
	}

	public void addItem(GalleryItem item) {
		if (item == null || mData.size() >= MAX_ITEM) {
			return;
		}
		mData.add(item);
		rebuild();
		notifyChanged();
	}

	public void deleteItem(GalleryItem item) {
		// Removes by equals, which GalleryItem leaves as identity, so the same object that was
		// added must be passed.
		if (mData.remove(item)) {
			rebuild();
			notifyChanged();
		}
	}

	private void notifyChanged() {
		if (mChangeLister != null) {
			mChangeLister.onGalleryChanged();
		}
	}

	private void rebuild() {
		// The add view is reused; removeAllViews detaches it so it can be added again below.
		removeAllViews();
		mCells.clear();
		for (GalleryItem item : mData) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundColor(ADD_BACKGROUND);
			Glide.with(getContext()).load(item.getPath()).centerCrop().dontAnimate().into(imageView);
			mCells.add(imageView);
			addView(imageView);
		}
		if (mData.size() < MAX_ITEM) {
			mCells.add(mAddView);
			addView(mAddView);
		}
		// Added last so the overlay is the top child and gets every touch before the cells.
		addView(mAboveView);
		requestLayout();
		invalidate();
	}

	int indexAt(float x, float y) {
		if (mCellSize <= 0) {
			return -1;
		}
		// Gaps count toward the cell on their left or above: with cell 100 and spacing 10, x 215
		// gives column 1.
		int column = (int) ((x - getPaddingLeft()) / (mCellSize + mSpacing));
		int row = (int) ((y - getPaddingTop()) / (mCellSize + mSpacing));
		// Checked after dividing because the int cast rounds toward zero, so a point just inside
		// the left padding would otherwise map to column 0.
		if (x < getPaddingLeft() || y < getPaddingTop() || column >= COLUMNS) {
			return -1;
		}
		int index = row * COLUMNS + column;
		return index < mCells.size() ? index : -1;
	}

	GalleryItem itemAt(int index) {
		if (index < 0 || index >= mCells.size()) {
			return null;
		}
		// The slot right after the last picture is the add cell.
		return index < mData.size() ? mData.get(index) : mAddItem;
	}

	void startDrag(int index) {
		mDragView = mCells.get(index);
		mDragView.setAlpha(0.8f);
		mDragView.setScaleX(1.1f);
		mDragView.setScaleY(1.1f);
		invalidate();
	}

	/**
	 * 被拖动的格子跟随手指（中心在手指处）
	 */
	void dragTo(int index, float x, float y) {
		if (mDragView == null) {
			return;
		}
		int left = cellLeft(index);
		int top = cellTop(index);
		// Translation is relative to the cell's laid-out position, so this puts the cell's centre
		// under the finger.
		mDragView.setTranslationX(x - left - mCellSize / 2f);
		mDragView.setTranslationY(y - top - mCellSize / 2f);
	}

	void moveItem(int from, int to) {
		mData.add(to, mData.remove(from));
		mCells.add(to, mCells.remove(from));
		requestLayout();
	}

	void endDrag(boolean moved) {
		if (mDragView != null) {
			mDragView.setTranslationX(0);
			mDragView.setTranslationY(0);
			mDragView.setAlpha(1f);
			mDragView.setScaleX(1f);
			mDragView.setScaleY(1f);
			mDragView = null;
		}
		requestLayout();
		invalidate();
		if (moved) {
			notifyChanged();
		}
	}

	private int cellLeft(int index) {
		return getPaddingLeft() + (index % COLUMNS) * (mCellSize + mSpacing);
	}

	private int cellTop(int index) {
		return getPaddingTop() + (index / COLUMNS) * (mCellSize + mSpacing);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int content = width - getPaddingLeft() - getPaddingRight();
		// Example: 1080 px wide, no padding and 18 px spacing give (1080 - 54) / 4 = 256 px cells.
		mCellSize = Math.max(0, (content - mSpacing * (COLUMNS - 1)) / COLUMNS);
		// Rounds up, so five pictures plus the add cell, six cells, need two rows.
		int rows = (mCells.size() + COLUMNS - 1) / COLUMNS;
		int height = getPaddingTop() + getPaddingBottom() + rows * mCellSize + Math.max(0, rows - 1) * mSpacing;
		int cellSpec = MeasureSpec.makeMeasureSpec(mCellSize, MeasureSpec.EXACTLY);
		for (View cell : mCells) {
			cell.measure(cellSpec, cellSpec);
		}
		mAboveView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		// resolveSize honours an exact or at-most height from the parent.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < mCells.size(); i++) {
			int left = cellLeft(i);
			int top = cellTop(i);
			mCells.get(i).layout(left, top, left + mCellSize, top + mCellSize);
		}
		// The overlay covers the whole group so every point over it is caught.
		mAboveView.layout(0, 0, r - l, b - t);
	}

	/**
	 * 拖动中的格子画在其它格子之上（透明层始终最后）
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		if (mDragView == null) {
			return i;
		}
		// Uses the child index, not the position in mCells, because moveItem reorders only mCells
		// while the ViewGroup keeps its addView order.
		int dragIndex = indexOfChild(mDragView);
		// The overlay is always the final child, so the slot before it is where the dragged cell
		// is drawn.
		int last = childCount - 2;
		if (dragIndex < 0 || i > last) {
			return i;
		}
		if (i == last) {
			return dragIndex;
		}
		// Children from the dragged one onward shift up a slot: with five cells plus the overlay
		// and the dragged child at 1, slots 0 to 5 draw children 0, 2, 3, 4, 1, 5.
		return i >= dragIndex ? i + 1 : i;
	}

	public interface GalleryChangeLister {
		void onGalleryChanged();
	}
}
