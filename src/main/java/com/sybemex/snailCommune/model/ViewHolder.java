/*
 * Caches a list row's child views and also acts as a SimpleAdapter binder, putting Bitmap data
 * into ImageViews and String data into EditTexts.
 */
package com.sybemex.snailCommune.model;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

public final class ViewHolder implements SimpleAdapter.ViewBinder {
	public CheckBox checkbox;
	public ImageView image;
	public TextView text;
	public Button btn_1;
	public Button btn_2;
	public EditText edittext;
	public TextView title;//资讯标题
	public TextView type;//资讯类型
	public TextView time;//资讯发布时间
	public CheckBox readCheckBox;//已读未读

	public boolean setViewValue(View view, Object data, String textRepresentation) {
		boolean result = true;
		if ((view instanceof ImageView) &(data instanceof Bitmap)) {
			ImageView iv = (ImageView) view;
			Bitmap bm = (Bitmap) data;
			iv.setImageBitmap(bm);
		} else if((view instanceof EditText) & (data instanceof String)) {
			EditText edit = (EditText) view;
			edit.setText((String)data);
		} else {
			// Returning false hands every other pairing, such as a TextView with a String, back to
			// SimpleAdapter's own default binding.
			result = false;
		}
		return result;
	}
}
