/*
 * A ListView for a SectionedBaseAdapter that draws the current section's header over the top of
 * the list. After the rows are drawn, dispatchDraw finds the section of the first visible row and
 * asks the adapter for its header view, passing mPinnedHeader for reuse. It measures and lays that
 * view out by hand, then draws it shifted up while the next section's header row overlaps it. The
 * list is its own scroll listener and forwards to the caller's, and click positions are turned
 * into section and position-in-section for this class's OnItemClickListener.
 */
package com.sybemex.snailCommune.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：当前组的组头固定在顶部，下一组的组头到达时把它推上去。适配器须为 SectionedBaseAdapter
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	private OnScrollListener mOnScrollListener;
	/**
	 * A header view outside the view hierarchy; it is drawn by hand and handed back to the adapter
	 * for reuse.
	 */
	private View mPinnedHeader;

	public PinnedHeaderListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Dropped so a header from the old adapter is not reused with the new one.
		mPinnedHeader = null;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stored and forwarded; the registered listener stays this view.
		mOnScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * An overload taking this class's listener type. Calling the inherited AdapterView setter
	 * afterwards replaces this wrapper.
	 */
	public void setOnItemClickListener(final PinnedHeaderListView.OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SectionedBaseAdapter adapter = getSectionedAdapter();
				// Positions include ListView header views; subtracting them gives the adapter's
				// own index, and anything outside the adapter is ignored.
				int rawPosition = position - getHeaderViewsCount();
				if (adapter == null || rawPosition < 0 || rawPosition >= adapter.getCount()) {
					return;
				}
				int section = adapter.getSectionForPosition(rawPosition);
				if (adapter.isSectionHeader(rawPosition)) {
					listener.onSectionClick(parent, view, section, id);
				} else {
					listener.onItemClick(parent, view, section, adapter.getPositionInSectionForPosition(rawPosition), id);
				}
			}
		});
	}

	private SectionedBaseAdapter getSectionedAdapter() {
		ListAdapter adapter = getAdapter();
		// addHeaderView wraps the adapter in HeaderViewListAdapter, so the sectioned adapter is
		// unwrapped first.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the header covers the rows.
		super.dispatchDraw(canvas);
		SectionedBaseAdapter adapter = getSectionedAdapter();
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (adapter == null || adapter.getCount() == 0 || first < 0 || first >= adapter.getCount() || getChildCount() == 0) {
			return;
		}
		int section = adapter.getSectionForPosition(first);
		// When the first row is a header whose top is at or below the list's top, the real header
		// is fully visible and nothing is pinned.
		if (adapter.isSectionHeader(first) && getChildAt(0).getTop() >= 0) {
			return;
		}
		// The adapter may reuse mPinnedHeader; whatever it returns replaces it.
		mPinnedHeader = adapter.getSectionHeaderView(section, mPinnedHeader, this);
		measurePinnedHeader();
		int headerHeight = mPinnedHeader.getMeasuredHeight();
		int offset = 0;
		// Scans rows after the first, stopping at the first one that starts below the header, for
		// the next section's header.
		for (int i = 1; i < getChildCount(); i++) {
			int position = first + i;
			if (position >= adapter.getCount()) {
				break;
			}
			View child = getChildAt(i);
			if (child.getTop() >= headerHeight) {
				break;
			}
			if (adapter.isSectionHeader(position)) {
				// A negative offset pushes the pinned header up: header 60 px and next section
				// header at top 40 give -20.
				offset = child.getTop() - headerHeight;
				break;
			}
		}
		int saveCount = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		// The clip keeps drawing inside the header's measured box.
		canvas.clipRect(0, 0, mPinnedHeader.getMeasuredWidth(), headerHeight);
		mPinnedHeader.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	private void measurePinnedHeader() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		ViewGroup.LayoutParams params = mPinnedHeader.getLayoutParams();
		int heightSpec;
		// A fixed positive height in the layout params is used exactly; otherwise the header takes
		// its natural height.
		if (params != null && params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		mPinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		// Laid out at 0,0 because it is not in the hierarchy; its position comes from the canvas
		// translation.
		mPinnedHeader.layout(0, 0, mPinnedHeader.getMeasuredWidth(), mPinnedHeader.getMeasuredHeight());
	}

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}
}
