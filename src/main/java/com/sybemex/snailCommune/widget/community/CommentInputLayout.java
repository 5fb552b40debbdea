/*
 * A vertical comment-entry bar made of a text box, a send button, and a toggle that swaps the soft
 * keyboard for a grid of emoticons. initView inflates the layout, binds the views and wires the
 * listeners. The toggle flips isEmoji, and changeKeyBoardType then shows either the keyboard or
 * the emoticon panel. Tapping an emoticon appends its span to the text box. Callers attach send
 * handling, read the trimmed text, and can reset the bar to keyboard mode with
 * changeKeyboradStatus(false).
 */
package com.sybemex.snailCommune.widget.community;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.entity.EmoticonEntity;
import com.sybemex.snailCommune.util.ExpressionUtil;
import com.sybemex.snailCommune.util.ListUtil;

import java.util.List;

public class CommentInputLayout extends LinearLayout implements View.OnClickListener{
	Context mContext;
	@Bind(R.id.bt_biaoqing) TextView bt_biaoqing;
	@Bind(R.id.replycontent) EditText replycontent;
	@Bind(R.id.replySend) TextView replySend;
    @Bind(R.id.emoticon_grid) CommunityGridView gridEmoticon;
    @Bind(R.id.emotion_layout) LinearLayout viewpagerSlidingDrawer;
    /**
     * True while the emoticon panel stands in for the keyboard. The toggle flips it, and
     * changeKeyboradStatus(false) resets it.
     */
    boolean isEmoji = false;
    private InputMethodManager inputManager;//软键盘管理类
	public CommentInputLayout(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public CommentInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		// Inflating with this as root adds the layout as children of this view. Binding must
		// therefore come after the inflate, or the fields would stay null.
		View view = LayoutInflater.from(mContext).inflate(R.layout.comment_input_layout, this);
		ButterKnife.bind(this, view);
		bt_biaoqing.setOnClickListener(this);
        // Returning false lets the EditText still handle the touch itself (focus, cursor,
        // keyboard). The listener only hides the emoticon panel.
        replycontent.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				viewpagerSlidingDrawer.setVisibility(View.GONE);
				return false;
			}
		});
		inputManager = ((InputMethodManager)mContext.getSystemService(mContext.INPUT_METHOD_SERVICE));
		//表情
		eAdapter = new ExpressionAdapter(mContext, ExpressionUtil.getEmojiFile(mContext));
		// The item listener reads emoticons back from this same adapter's list, so a grid position
		// maps directly to a list index.
		gridEmoticon.setAdapter(eAdapter);
		gridEmoticon.setOnItemClickListener(expressionItemListener);
		setOrientation(LinearLayout.VERTICAL);
	}
	/**
	 * 表情
	 */
	private ExpressionAdapter eAdapter;
	/**
	 * Only bt_biaoqing registers this listener, so every other id falls through to default.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_biaoqing:
			isEmoji = !isEmoji;
			changeKeyBoardType(isEmoji);
			break;
		default:
			break;
		}
	}
	
	/**
	 * true swaps in the keyboard icon, hides the IME and shows the panel. false restores the
	 * emoticon icon, forces the IME open and hides the panel.
	 */
	private void changeKeyBoardType(boolean isEmoji){
		if(isEmoji){
			bt_biaoqing.setBackgroundResource(R.drawable.keyboard_icon);
			inputManager.hideSoftInputFromWindow(replycontent.getWindowToken(), 0);
			viewpagerSlidingDrawer.setVisibility(View.VISIBLE);
		}else{
			bt_biaoqing.setBackgroundResource(R.drawable.icon_add_expression);
			inputManager.showSoftInput(replycontent,InputMethodManager.SHOW_FORCED);
			viewpagerSlidingDrawer.setVisibility(View.GONE);
		}
	}
	
	public void setOnSendClickListener(View.OnClickListener onClickListener){
		replySend.setOnClickListener(onClickListener);
	}
	
	public void setInputHint(String hint){
		replycontent.setHint(hint);
	}
	
	/**
	 * inputManager is fetched again if null. The show path only focuses the text box and forces
	 * the keyboard. The hide path also clears the panel, the icon and isEmoji.
	 */
	public void changeKeyboradStatus(boolean show){
		if(inputManager == null){
			inputManager = ((InputMethodManager)mContext.getSystemService(mContext.INPUT_METHOD_SERVICE));
		}
		if(show){
			// Focus is requested first so that showSoftInput acts on the focused text box.
			replycontent.requestFocus();
			inputManager.showSoftInput(replycontent,InputMethodManager.SHOW_FORCED);
		}else{
			inputManager.hideSoftInputFromWindow(replycontent.getWindowToken(), 0);
			viewpagerSlidingDrawer.setVisibility(View.GONE);
			bt_biaoqing.setBackgroundResource(R.drawable.icon_add_expression);
			isEmoji = false;
		}
	}
	
	/**
	 * 表情的监听器
	 */
	private AdapterView.OnItemClickListener expressionItemListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			List<EmoticonEntity> expresstionList = eAdapter.getExpressionList();
			// With an empty list nothing is appended, even when a grid item is clicked.
			if(!ListUtil.isEmpty(expresstionList)){
				SpannableString spanString = ExpressionUtil.getExpressionString(
						mContext, expresstionList.get(position).emotionCode);
				replycontent.append(spanString);
				// Moves the caret to the end, e.g. text of length 5 after the append gives
				// selection 5.
				replycontent.setSelection(replycontent.getText().length());
			}
		}
	};
	
	public String getContent(){
		// Trimmed, so "  hi " yields "hi" and whitespace-only input yields "".
		return replycontent.getText().toString().trim();
	}
	
	public void setContent(String content){
		replycontent.setText(content);
	}
	
	public void setSendable(boolean sendable){
		replySend.setEnabled(sendable);
	}
	
}
