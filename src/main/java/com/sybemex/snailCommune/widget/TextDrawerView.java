/*
 * Builds a profile-editing row: a title from the tdv_title attribute beside one value view, which
 * is a plain text, an EditText or a CircularImage avatar. Text mode is the default. showImage
 * hides the text and edit views, and showEdit hides the text, image and arrow and shows the edit
 * field with a length filter. No method here makes the text view visible again. The setters and
 * getters pass through to the child that matches their name, and setGravity acts on the edit
 * field, not the frame.
 */
package com.sybemex.snailCommune.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;

/**
 * 资料编辑的一行：左边标题（属性 tdv_title），右边是文字、输入框或头像之一，末尾箭头。
 * 默认显示文字；setUpEditText 后改为输入框（无箭头）；setImageResource/setImageBitmap 后改为头像
 */
public class TextDrawerView extends FrameLayout {

	private static final int AUTH_COLOR = 0xFF2879A8;
	private static final int UNAUTH_COLOR = 0xFF999999;

	private LinearLayout mRow;
	private TextView mTitle;
	private TextView mText;
	private EditText mEdit;
	private TextView mAuth;
	private CircularImage mImage;
	private TextView mArrow;

	public TextDrawerView(Context context) {
		this(context, null);
	}

	public TextDrawerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextDrawerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflated with attachToRoot true, so findViewById below finds the children inside this
		// frame.
		LayoutInflater.from(context).inflate(R.layout.text_drawer_view, this, true);
		mRow = (LinearLayout) findViewById(R.id.text_drawer_row);
		mTitle = (TextView) findViewById(R.id.text_drawer_title);
		mText = (TextView) findViewById(R.id.text_drawer_text);
		mEdit = (EditText) findViewById(R.id.text_drawer_edit);
		mAuth = (TextView) findViewById(R.id.text_drawer_auth);
		mImage = (CircularImage) findViewById(R.id.text_drawer_image);
		mArrow = (TextView) findViewById(R.id.text_drawer_arrow);
		// The title is read only when the view comes from XML; the TypedArray is recycled after
		// use.
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextDrawerView);
			mTitle.setText(array.getString(R.styleable.TextDrawerView_tdv_title));
			array.recycle();
		}
	}

	public String getTextContent() {
		return mText.getText().toString();
	}

	public String getEditTextContent() {
		return mEdit.getText().toString();
	}

	public void setEditTextContent(String content) {
		// A null value becomes an empty string.
		mEdit.setText(content == null ? "" : content);
	}

	public void setTextViewContent(String content) {
		mText.setText(content == null ? "" : content);
	}

	/**
	 * 文字后面带认证状态：已认证 / 未认证
	 */
	public void setTextViewContent(String content, boolean verified) {
		setTextViewContent(content);
		// The status label is made visible here; setTextViewContent(String) alone doesn't change
		// it.
		mAuth.setVisibility(View.VISIBLE);
		mAuth.setText(verified ? R.string.text_drawer_verified : R.string.text_drawer_unverified);
		mAuth.setTextColor(verified ? AUTH_COLOR : UNAUTH_COLOR);
	}

	public void setImageResource(String url) {
		showImage();
		// default_head is shown until the image loads; dontAnimate sets the loaded image without
		// Glide's transition.
		Glide.with(getContext()).load(url).placeholder(R.drawable.default_head).dontAnimate().into(mImage);
	}

	public void setImageBitmap(Bitmap bitmap) {
		showImage();
		mImage.setImageBitmap(bitmap);
	}

	private void showImage() {
		// Image mode keeps the arrow, unlike edit mode.
		mText.setVisibility(View.GONE);
		mEdit.setVisibility(View.GONE);
		mImage.setVisibility(View.VISIBLE);
	}

	/**
	 * 改为单行输入框，最多 maxLength 个字
	 */
	public void setUpEditText(int maxLength) {
		showEdit(maxLength);
		mEdit.setSingleLine(true);
	}

	/**
	 * 改为多行输入框，最多 maxLength 个字、maxLines 行
	 */
	public void setUpEditText(int maxLength, int maxLines) {
		showEdit(maxLength);
		mEdit.setSingleLine(false);
		// setMaxLines comes after setSingleLine(false), which resets the line limit.
		mEdit.setMaxLines(maxLines);
	}

	private void showEdit(int maxLength) {
		mText.setVisibility(View.GONE);
		mImage.setVisibility(View.GONE);
		mArrow.setVisibility(View.GONE);
		mEdit.setVisibility(View.VISIBLE);
		// Replaces any earlier filters with one length filter; with maxLength 20, input past 20
		// characters is dropped.
		mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
	}

	/**
	 * 整行内容的对齐方式（如 Gravity.TOP 让标题与多行输入框顶端对齐）
	 */
	public void setLayoutGravity(int gravity) {
		mRow.setGravity(gravity);
	}

	public void addTextChangedListener(TextWatcher watcher) {
		mEdit.addTextChangedListener(watcher);
	}

	public int getLineCount() {
		// Counts lines in the edit field, not the text view.
		return mEdit.getLineCount();
	}

	/**
	 * 输入框文字的对齐方式
	 */
	public void setGravity(int gravity) {
		mEdit.setGravity(gravity);
	}
}
