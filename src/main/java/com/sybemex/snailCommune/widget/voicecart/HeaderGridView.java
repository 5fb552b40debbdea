/*
 * Puts full-width header rows above a GridView's items by wrapping the adapter handed to
 * setAdapter. Each header fills a whole row. The wrapper reserves numColumns positions per header,
 * shows the header at the row's first position with invisible placeholders in the rest, and shifts
 * every later position back to the wrapped adapter. Because that reservation depends on the column
 * count, setNumColumns records the requested count for setAdapter. onMeasure then passes the
 * measured count to the wrapper, which notifies the grid when it changes.
 */
package com.sybemex.snailCommune.widget.voicecart;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * 可以加头部的GridView。每个头部占满一整行，即占numColumns个位置：
 * 有一个头部、两列时，数据从位置2开始，onItemClick的id是数据在原adapter中的id
 */
public class HeaderGridView extends GridView {

	private final ArrayList<FullWidthLayout> mHeaderViews = new ArrayList<>();
	// setNumColumns给的列数（布局前getNumColumns还没有算出来）；GridView的构造函数里就会设置，所以不能有初始值
	private int mRequestedNumColumns;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 加一个头部，须在setAdapter之前调用
	 */
	public void addHeaderView(View v) {
		// setAdapter decides once whether to wrap, so a header added afterwards would never be
		// shown.
		if (getAdapter() != null) {
			throw new IllegalStateException("addHeaderView must be called before setAdapter");
		}
		FullWidthLayout container = new FullWidthLayout(getContext());
		container.addView(v);
		mHeaderViews.add(container);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mHeaderViews.isEmpty() || adapter == null) {
			super.setAdapter(adapter);
		} else {
			HeaderViewGridAdapter headerAdapter = new HeaderViewGridAdapter(adapter);
			int numColumns = getNumColumns() > 0 ? getNumColumns() : mRequestedNumColumns;
			// With no count known yet, the wrapper stays at one column until onMeasure sets the
			// real one.
			if (numColumns > 0) {
				headerAdapter.setNumColumns(numColumns);
			}
			super.setAdapter(headerAdapter);
		}
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		mRequestedNumColumns = numColumns;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ListAdapter adapter = getAdapter();
		// The wrapper notifies only when the count changes, so repeated measures don't keep
		// invalidating the data.
		if (adapter instanceof HeaderViewGridAdapter && getNumColumns() > 0) {
			((HeaderViewGridAdapter) adapter).setNumColumns(getNumColumns());
		}
	}

	/**
	 * 头部的容器：宽度总是取整个GridView的宽度
	 */
	private class FullWidthLayout extends FrameLayout {

		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The grid measures each child at one column's width; forcing the grid's inner width
			// here lets the header span all columns.
			int targetWidth = HeaderGridView.this.getMeasuredWidth()
					- HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
			// Before the grid has been measured this is 0 or less, and the given spec is kept.
			if (targetWidth > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 在原adapter前面为每个头部插入一整行：行首是头部，其余是空的占位
	 */
	private class HeaderViewGridAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;
		private final DataSetObservable mDataSetObservable = new DataSetObservable();
		private int mNumColumns = 1;

		HeaderViewGridAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		void setNumColumns(int numColumns) {
			if (numColumns != mNumColumns) {
				mNumColumns = numColumns;
				mDataSetObservable.notifyChanged();
			}
		}

		private int getHeadersCount() {
			// Positions held by headers: 2 headers in 3 columns take positions 0 to 5.
			return mHeaderViews.size() * mNumColumns;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public int getCount() {
			return getHeadersCount() + mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			int headersCount = getHeadersCount();
			// With 6 header positions, position 7 maps to wrapped item 1.
			return position < headersCount ? null : mAdapter.getItem(position - headersCount);
		}

		@Override
		public long getItemId(int position) {
			int headersCount = getHeadersCount();
			return position < headersCount ? -1 : mAdapter.getItemId(position - headersCount);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int headersCount = getHeadersCount();
			if (position >= headersCount) {
				return mAdapter.getView(position - headersCount, convertView, parent);
			}
			// In 3 columns, position 3 starts row 1 and shows header 1; positions 4 and 5 are
			// placeholders.
			if (position % mNumColumns == 0) {
				return mHeaderViews.get(position / mNumColumns);
			}
			View placeholder = convertView != null ? convertView : new View(parent.getContext());
			placeholder.setVisibility(View.INVISIBLE);
			// Placeholders take the header's height so the row keeps it; a header not yet laid out
			// has height 0.
			placeholder.setMinimumHeight(mHeaderViews.get(position / mNumColumns).getHeight());
			return placeholder;
		}

		@Override
		public int getItemViewType(int position) {
			int headersCount = getHeadersCount();
			if (position >= headersCount) {
				return mAdapter.getItemViewType(position - headersCount);
			}
			if (position % mNumColumns == 0) {
				return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
			}
			// This extra type, counted in getViewTypeCount, keeps placeholders from being handed
			// the wrapped adapter's recycled views.
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount() + 1;
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int headersCount = getHeadersCount();
			// Header rows are never clickable, which is why areAllItemsEnabled returns false.
			return position >= headersCount && mAdapter.isEnabled(position - headersCount);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// The grid's observer hears column-count changes from this wrapper and data changes
			// from the wrapped adapter.
			mDataSetObservable.registerObserver(observer);
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mDataSetObservable.unregisterObserver(observer);
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}
