/*
 * Shows tags as toggleable rows and keeps the chosen tags in one list that every row holder reads
 * and changes, capped at MAXSELECTEDCOUNT. Each row's checkbox state is worked out again on every
 * bind from whether selectedItems contains its TagInfo, so matching relies on TagInfo equality. A
 * click on a row flips its checkbox, adds or removes the tag, and passes the whole list to
 * selectedItems. The public insert, remove and set methods change the same list from outside.
 */
package com.sybemex.snailCommune.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.model.profile.TagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName: TagListAdapter
 * @description: 标签列表适配器
 */
public class TagListAdapter extends SnailAdapterViewAdapter<TagInfo, TagListAdapter.ViewHolder> {

	/**
	 * 标签选择集合
	 */
	private List<TagInfo> selectedItems = new ArrayList<TagInfo>();
	
	/**
	 * 选择标签最大数量
	 */
	public static final int MAXSELECTEDCOUNT = 10;

	public TagListAdapter(Context context, int textViewResourceId, List<TagInfo> list,
			ISnailAdapterCallback<TagInfo> callback) {
		super(context, textViewResourceId, list, callback);
		mContext = context;
	}

	/**
	 * 添加选中标签
	 */
	public void insertSelectedItem(TagInfo taginfo) {
		// Unlike the click path, this checks neither the count limit nor whether the tag is
		// already present.
		selectedItems.add(taginfo);
		this.selectedItems(selectedItems);
	}

	/**
	 * 移除选中标签
	 */
	public void removeSelectedItem(TagInfo taginfo) {
		// Removes only the first equal entry, and unlike insertSelectedItem it does not pass the
		// list on to selectedItems.
		selectedItems.remove(taginfo);
	}

	final class ViewHolder extends SnailAdapterViewHolder<TagInfo> {

		@Bind(R.id.item_taglist_label)TextView mLable;
		@Bind(R.id.item_taglist_layout)LinearLayout mLayout;
		@Bind(R.id.item_taglist_checkbox)ImageView mCheckbox;

		@Override
		public void setItem(int position, final TagInfo item) {

			mLable.setText(item.getLabelName());
			// Recomputed on every bind, so a recycled row never keeps the checkbox state of the
			// tag it showed before.
			mCheckbox.setSelected(selectedItems.contains(item));
			mLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					addOrRemoveSelectedItem(item);
				}
			});
		}

		/**
		 * 添加或移除选择标签
		 */
		private void addOrRemoveSelectedItem(TagInfo item) {
			// With no callback set, clicks change nothing at all.
			if (getCallback() != null) {
				boolean hasSelected = mCheckbox.isSelected();
				// With 10 tags chosen, tapping an unchosen row only shows the limit toast, while
				// tapping a chosen row still deselects it and drops the count to 9.
				if (selectedItems.size() >= MAXSELECTEDCOUNT && !hasSelected) {
					BaseActivity.showToast(mContext,
							mContext.getString(R.string.addtag_tags_max_container));
				} else {
					mCheckbox.setSelected(!hasSelected);
					if (mCheckbox.isSelected()) {
						selectedItems.add(item);
					} else {
						selectedItems.remove(item);
					}
					selectedItems(selectedItems);
				}
				
			}
		}

		@Override
		public View getConvertView(TagInfo item) {
			View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, null);
			// Must run before setItem, which reads mLable, mLayout and mCheckbox.
			ButterKnife.bind(this, convertView);
			return convertView;
		}
		
	}

	/**
	 * The old list is emptied and then the passed list itself is kept, so later toggles change the
	 * caller's list too.
	 */
	public void setSelectedItems(List<TagInfo> selectedItems) {
		this.selectedItems.clear();
		this.selectedItems = selectedItems;
	}
}
