/*
 * Grid adapter for emoticons. Each cell shows the drawable whose R.drawable field name equals the
 * entity's emotionCode, found by reflection. A null or empty list is swapped for a new empty list,
 * so the count is zero.
 */
package com.sybemex.snailCommune.widget.community;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.entity.EmoticonEntity;
import com.sybemex.snailCommune.util.ListUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情适配器
 */
public class ExpressionAdapter extends BaseAdapter {

	private Context mContext;

	private List<EmoticonEntity> mExpresstionList;

	public ExpressionAdapter(Context context, List<EmoticonEntity> list) {
		this.mContext = context;
		this.mExpresstionList = list;
		// In the empty case getExpressionList returns the new internal list, not the one passed
		// in.
		if (ListUtil.isEmpty(list)) {
			mExpresstionList = new ArrayList<EmoticonEntity>();
		} else {
			this.mExpresstionList = list;
		}
	}

	public List<EmoticonEntity> getExpressionList() {
		return mExpresstionList;
	}

	@Override
	public int getCount() {
		return mExpresstionList.size();
	}

	@Override
	public Object getItem(int position) {
		return mExpresstionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflated cells keep a ViewHolder in their tag, so recycled cells skip the findViewById
		// lookup.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_expression_grid_view, null);
			viewHolder.img = (ImageView) view.findViewById(R.id.img_expression);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		try {
			// 按表情编码反射查找对应的drawable资源
			Field id = R.drawable.class
					.getDeclaredField(mExpresstionList.get(position).emotionCode);
			// The field is static, so the argument to getInt is ignored.
			int resID = id.getInt(id);
			Drawable db = mContext.getResources().getDrawable(resID);
			viewHolder.img.setImageDrawable(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	class ViewHolder {
		ImageView img;
	}

}
