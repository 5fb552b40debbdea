/*
 * Shows one Easemob conversation and sends text messages into it; the chatType extra chooses
 * between a chat with one user and a group chat. The target id, the title and the other side's
 * avatar come from intent extras; the user's own avatar comes from LoginManager. The adapter reads
 * the conversation's message list through the messages field. After a successful send, that list
 * is fetched again, the adapter is refreshed and the list scrolls to the last row. onResume and
 * onPause report the page to both analytics SDKs.
 */
package com.sybemex.snailCommune.activity.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 聊天: 单聊(userId, nickName, headSmailPicUrl)或群聊(chatType=2, groupId, groupName)
 */
public class ChatActivity extends BaseActivity {

	/**
	 * Values of the chatType extra; any value other than CHATTYPE_GROUP is handled as a one-to-one
	 * chat.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	private ListView mListView;
	private EditText mInputEdt;
	private MessageAdapter mAdapter;
	private int chatType;
	/**
	 * The conversation id and the message receipt are the same value: a user id or a group id.
	 */
	private String toChatId;
	private EMConversation conversation;
	private List<EMMessage> messages;
	/**
	 * Set only for one-to-one chats; in a group chat, every received message is drawn with this
	 * same value.
	 */
	private String otherHeadUrl;
	private String myHeadUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		// A missing extra defaults to a one-to-one chat.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		String title;
		if (chatType == CHATTYPE_GROUP) {
			toChatId = getIntent().getStringExtra("groupId");
			title = getIntent().getStringExtra("groupName");
		} else {
			toChatId = getIntent().getStringExtra("userId");
			title = getIntent().getStringExtra("nickName");
			otherHeadUrl = getIntent().getStringExtra("headSmailPicUrl");
		}
		showTop(title);
		myHeadUrl = new LoginManager(this).getHeadImgUrl();

		// Looked up by the same id that sendText uses as receipt, so sent messages appear in this
		// conversation.
		conversation = EMChatManager.getInstance().getConversation(toChatId);
		// The adapter reads this field on every call, which is why it is reassigned and the
		// adapter notified after each send.
		messages = conversation.getAllMessages();

		mListView = (ListView) findViewById(R.id.chat_message_lv);
		mInputEdt = (EditText) findViewById(R.id.chat_input_edt);
		findViewById(R.id.chat_send_btn).setOnClickListener(this);
		mAdapter = new MessageAdapter();
		mListView.setAdapter(mAdapter);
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.chat_send_btn) {
			sendText();
		}
	}

	private void sendText() {
		// Input that is empty after trimming sends nothing.
		String content = mInputEdt.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// Only group chats set a chat type here; one-to-one messages keep the message's default
		// type.
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatId);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The SDK callback may arrive off the UI thread, so view updates are posted with
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mInputEdt.setText("");
						messages = conversation.getAllMessages();
						mAdapter.notifyDataSetChanged();
						// Jumps to the newest message at index count - 1; with 5 messages, that is
						// row 4.
						mListView.setSelection(mAdapter.getCount() - 1);
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				// On failure the input text is kept, so the user can try again.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast(ChatActivity.this, "发送失败");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(ChatActivity.this, R.layout.item_chat_message, null);
				holder = new ViewHolder();
				holder.otherLL = convertView.findViewById(R.id.chat_item_other_ll);
				holder.otherAvatar = (ImageView) convertView.findViewById(R.id.chat_item_other_avatar);
				holder.otherTxt = (TextView) convertView.findViewById(R.id.chat_item_other_txt);
				holder.mineLL = convertView.findViewById(R.id.chat_item_mine_ll);
				holder.mineAvatar = (ImageView) convertView.findViewById(R.id.chat_item_mine_avatar);
				holder.mineTxt = (TextView) convertView.findViewById(R.id.chat_item_mine_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EMMessage message = messages.get(position);
			// Message direction picks which half of the row is visible; the other half is set to
			// GONE, so a recycled row never shows both.
			boolean isMine = message.direct == EMMessage.Direct.SEND;
			// Each row is drawn as a text body; sendText creates only TXT messages.
			String content = ((TextMessageBody) message.getBody()).getMessage();
			holder.mineLL.setVisibility(isMine ? View.VISIBLE : View.GONE);
			holder.otherLL.setVisibility(isMine ? View.GONE : View.VISIBLE);
			if (isMine) {
				holder.mineTxt.setText(content);
				Glide.with(ChatActivity.this).load(myHeadUrl).placeholder(R.drawable.default_head).into(holder.mineAvatar);
			} else {
				holder.otherTxt.setText(content);
				Glide.with(ChatActivity.this).load(otherHeadUrl).placeholder(R.drawable.default_head).into(holder.otherAvatar);
			}
			return convertView;
		}

		private class ViewHolder {
			View otherLL;
			ImageView otherAvatar;
			TextView otherTxt;
			View mineLL;
			ImageView mineAvatar;
			TextView mineTxt;
		}
	}
}
