/*
 * Shows a transparent popup where the user writes a comment on a topic, or a reply to another
 * comment, with an emoticon grid that takes turns with the soft keyboard. onCreate binds the views
 * and calls initialize, which reads the intent extras and fills the grid. The send button passes
 * the trimmed text to addComment, which picks the reply target from the extras and hands a Handler
 * to CommunityRequest. That handler parses the JSON reply: on success it broadcasts locally and
 * finishes, and on failure it shows a toast and re-enables the send button. showToast keeps one
 * shared Toast, which a static Runnable cancels after a delay.
 */
package com.sybemex.snailCommune.activity.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.entity.EmoticonEntity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.CommunityRequest;
import com.sybemex.snailCommune.util.ExpressionUtil;
import com.sybemex.snailCommune.util.ListUtil;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.community.CommunityGridView;
import com.sybemex.snailCommune.widget.community.ExpressionAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 回复帖子弹出界面
 */
public class CommunityCommentActivity extends Activity implements View.OnClickListener {
	/**
	 * Intent extra keys read in initialize, with String values. When EXTRA_REPLYUSERID_KEY is
	 * empty the comment goes to the topic author; otherwise EXTRA_PARENT_COMMENT_ID is sent as the
	 * comment being replied to.
	 */
	public static final String EXTRA_FROMSTR_KEY = "from_key";
	public static final String EXTRA_TOPICID_KEY = "topicid";
	public static final String EXTRA_TOPIC_UID_KEY = "topicuid";
	public static final String EXTRA_REPLYUSERID_KEY = "reply_uid";
	public static final String EXTRA_PARENT_COMMENT_ID = "parent_comment_id";
	public static final String EXTRA_REPLYUSERALIAS_KEY = "reply_user_nickname";

	private Context mContext;

	private EditText replycontent;// 评论内容

	private LinearLayout replyLl, viewpagerSlidingDrawer;

	private RelativeLayout replyall;

	private TextView bt_biaoqing, replySend;

	private InputMethodManager inputManager;

	private String replyContentStr;

	private String mTopicId;
	private String mReplyUserid;
	private String mCommentId;
	private String mTopicUserid;
	private String mReplyUserAlias;

	private String mFromstr = "0";

	// 表情数据
	private ExpressionAdapter eAdapter;
	private CommunityGridView gridEmoticon;

	/**
	 * Shared by every call and instance, so repeated showToast calls reuse one Toast; toastRun
	 * cancels it and drops the reference, so the next call builds a new one.
	 */
	private static Toast mToast;
	private static Handler mHandler = new Handler();
	private static Runnable toastRun = new Runnable() {
		@Override
		public void run() {
			mToast.cancel();
			mToast = null;
		}
	};

	/**
	 * True while the emoticon panel is shown in place of the keyboard; the toggle button, the text
	 * field's touch listener and the button icon must all stay in step with it.
	 */
	boolean isEmoji = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		setContentView(R.layout.activity_reply_comment);

		replyall = (RelativeLayout) findViewById(R.id.replyall);
		replyLl = (LinearLayout) findViewById(R.id.replyLl);
		bt_biaoqing = (TextView) findViewById(R.id.bt_biaoqing);
		replycontent = (EditText) findViewById(R.id.replycontent);
		replySend = (TextView) findViewById(R.id.replySend);
		viewpagerSlidingDrawer = (LinearLayout) findViewById(R.id.emotion_layout);

		gridEmoticon = (CommunityGridView) findViewById(R.id.emoticon_grid);

		replyall.setOnClickListener(this);
		replyLl.setOnClickListener(this);
		bt_biaoqing.setOnClickListener(this);
		replySend.setOnClickListener(this);

		// Touching the text field closes the emoticon panel and resets the toggle. Returning false
		// lets the EditText still handle the touch, so it keeps taking focus and the keyboard.
		replycontent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				viewpagerSlidingDrawer.setVisibility(View.GONE);
				isEmoji = false;
				bt_biaoqing.setBackgroundResource(R.drawable.icon_add_expression);

				return false;
			}
		});

		initialize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化数据和状态
	 */
	private void initialize() {
		// getStringExtra returns null for a missing key, so absent extras leave these fields null,
		// and even mFromstr loses its "0" default once an intent is present.
		Intent intent = getIntent();
		if (intent != null) {
			mFromstr = intent.getStringExtra(EXTRA_FROMSTR_KEY);
			mReplyUserid = intent.getStringExtra(EXTRA_REPLYUSERID_KEY);
			mReplyUserAlias = intent.getStringExtra(EXTRA_REPLYUSERALIAS_KEY);
			mTopicId = intent.getStringExtra(EXTRA_TOPICID_KEY);
			mTopicUserid = intent.getStringExtra(EXTRA_TOPIC_UID_KEY);
			mCommentId = intent.getStringExtra(EXTRA_PARENT_COMMENT_ID);
		}
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The transparent window background lets the screen behind show around the popup.
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		eAdapter = new ExpressionAdapter(this, ExpressionUtil.getEmojiFile(mContext));
		gridEmoticon.setAdapter(eAdapter);
		gridEmoticon.setOnItemClickListener(expressionItemListener);

		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		initDate();
	}

	/**
	 * Example hint: with alias X it reads 回复X; with no alias it falls back to the plain comment
	 * prompt.
	 */
	private void initDate() {
		if (!TextUtils.isEmpty(mReplyUserAlias)) {
			replycontent.setHint("回复" + mReplyUserAlias);
		} else {
			replycontent.setHint("评论内容");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the outer area closes the popup without sending. replyLl is registered too but
		// has no case, so taps on the input bar are consumed and do not reach replyall.
		case R.id.replyall:
			finish();
			break;
		case R.id.bt_biaoqing:
			// Opening the panel hides the keyboard first and shows the keyboard icon; closing it
			// asks for the keyboard on the text field again and hides the panel.
			isEmoji = !isEmoji;
			if (isEmoji) {
				// 开启是表情面板，键盘显示边框
				inputManager.hideSoftInputFromWindow(replycontent.getWindowToken(), 0);
				viewpagerSlidingDrawer.setVisibility(View.VISIBLE);
				bt_biaoqing.setBackgroundResource(R.drawable.keyboard_icon);
			} else {
				bt_biaoqing.setBackgroundResource(R.drawable.icon_add_expression);

				inputManager.showSoftInput(replycontent, 2);
				viewpagerSlidingDrawer.setVisibility(View.GONE);
			}

			break;
		case R.id.replySend:
			// Text that is only whitespace counts as empty. Sending disables the button until the
			// request fails, so a second tap cannot post the same comment twice; on success the
			// activity finishes instead.
			if (TextUtils.isEmpty(replycontent.getText().toString().trim())) {
				// 提示评论不能为空
				showToast(mContext, "请输入评论");
			} else {
				v.setClickable(false);
				replyContentStr = replycontent.getText().toString().trim();
				addComment(v, replyContentStr);
			}
			break;
		}
	}

	/**
	 * Example: opened with a reply user id and a parent comment id, the request targets that user
	 * and comment. Opened with only the topic ids, it targets the topic author with an empty
	 * comment id, which makes a top-level comment.
	 */
	private void addComment(final View view, String content) {
		CommunityRequest communityRequest = new CommunityRequest();
		LoginManager loginManager = new LoginManager(mContext);
		String userId = loginManager.getUid();
		Handler addCommentHandler;
		String replyToUid;
		String replyToCommentId = "";
		if (TextUtils.isEmpty(mReplyUserid)) {
			replyToUid = mTopicUserid;
		} else {
			replyToUid = mReplyUserid;
			replyToCommentId = mCommentId;
		}

		addCommentHandler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				// Only code 300 is treated as a server response whose obj is the JSON text; every
				// other code counts as a failure. A body without isSuccess throws inside the try
				// and ends in the generic failure toast.
				switch (msg.what) {
				case 300:
					try {
						final String content = (String) msg.obj;
						ObjectMapper jackson = new ObjectMapper();
						@SuppressWarnings("unchecked")
						Map<String, Object> resultMap = jackson.readValue(content, Map.class);
						String isSuccess = resultMap.get("isSuccess").toString();
						// 成功后
						if ("T".equals(isSuccess)) {
							showToast(mContext, "评论回复成功");
							// 发送成功广播
							Intent intent = new Intent("add.comment.success.action");
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
							finish();

						} else {
							String errorInfo = Util.toString(resultMap.get("error"));
							// FUNCTION_DISABLED gets its own string resource; any other error
							// shows the generic failure message.
							if (errorInfo.equals("FUNCTION_DISABLED")) {
								showToast(mContext, getResources().getString(R.string.function_disabled));
							} else {
								showToast(mContext, "评论失败");
							}
							view.setClickable(true);
						}
					} catch (Exception e) {
						showToast(mContext, "评论失败");
						view.setClickable(true);
					}
					break;
				default:
					showToast(mContext, "评论失败");
					view.setClickable(true);
					break;
				}

				return false;
			}
		});

		communityRequest.addComment(userId, mTopicId, content, replyToCommentId, replyToUid, addCommentHandler);
	}

	/**
	 * 表情选择监听
	 */
	private AdapterView.OnItemClickListener expressionItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the adapter's list. The emoticon code becomes a SpannableString
			// appended to the end of the text, not at the cursor, so the cursor is then moved to
			// the end to follow it.
			List<EmoticonEntity> expresstionList = eAdapter.getExpressionList();
			if (!ListUtil.isEmpty(expresstionList)) {
				SpannableString spanString;

				spanString = ExpressionUtil.getExpressionString(mContext, expresstionList.get(position).emotionCode);
				replycontent.append(spanString);
				// 移动光标到文字最后
				replycontent.setSelection(replycontent.getText().length());
			}
		}
	};

	/**
	 * 显示Toast
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            提示信息
	 */
	public static void showToast(Context context, String message) {
		// Each call inflates a fresh custom_toast view but reuses the shared Toast, so a new
		// message replaces the current one instead of queuing. Removing the pending toastRun
		// before posting it again restarts the 3000 ms countdown, so the newest message gets its
		// full time even though LENGTH_LONG is set. An empty message shows nothing.
		if (!Util.isStringEmpty(message)) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.custom_toast, null);

			TextView textView = (TextView) layout.findViewById(R.id.toast_message);
			textView.setText(message);

			mHandler.removeCallbacks(toastRun);

			if (mToast == null) {
				mToast = new Toast(context);
			}
			mToast.setDuration(Toast.LENGTH_LONG);
			// Bottom gravity with a y offset of 150 pixels lifts the toast above the bottom edge.
			mToast.setGravity(Gravity.BOTTOM, 0, 150);
			mToast.setView(layout);

			mHandler.postDelayed(toastRun, 3000);
			mToast.show();
		}
	}

}
