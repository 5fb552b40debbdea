/*
 * Flattens sections into one list in which each section is a header row followed by its items. It
 * maps each flat position back to a section and a position within that section. Subclasses supply
 * counts and views, and the final BaseAdapter methods translate positions, where -1 within a
 * section means the header row. Each lookup walks the sections from the start.
 */
package com.sybemex.snailCommune.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表适配器：每组先是一行组头，然后是该组的条目。列表位置与（组，组内位置）互相换算
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADER = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// Adds one for each section's header row; counts of 2 and 3 give 3 + 4 = 7.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		return inSection < 0 ? null : getItem(section, inSection);
	}

	@Override
	public final long getItemId(int position) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		// A header row uses its section index as its id.
		return inSection < 0 ? section : getItemId(section, inSection);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		if (inSection < 0) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, inSection, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let ListView recycle header and item views separately.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	public boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) < 0;
	}

	/**
	 * 列表位置所在的组；超出范围时返回最后一组
	 */
	public int getSectionForPosition(int position) {
		int start = 0;
		int sections = getSectionCount();
		for (int i = 0; i < sections; i++) {
			int next = start + getCountForSection(i) + 1;
			// With counts 2 and 3, section 0 covers positions 0 to 2 and section 1 covers 3 to 6.
			if (position < next) {
				return i;
			}
			start = next;
		}
		// A position past the end maps to the last section, or to -1 when there are no sections.
		return sections - 1;
	}

	/**
	 * 列表位置在组内的位置；组头返回 -1
	 */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int next = start + getCountForSection(i) + 1;
			if (position < next) {
				// Subtracting one more skips the header row. Position 0 gives -1 (header), and
				// position 4 gives 4 - 3 - 1 = 0 in section 1.
				return position - start - 1;
			}
			start = next;
		}
		// Out-of-range positions return -1, so they are treated as headers.
		return -1;
	}
}
