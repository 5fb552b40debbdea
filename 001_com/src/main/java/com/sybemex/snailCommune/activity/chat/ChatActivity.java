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
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天: 单聊(userId, nickName, headSmailPicUrl)或群聊(chatType=2, groupId, groupName)
 */
public class ChatActivity extends BaseActivity {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	/** 本次运行中各会话的消息, 以"类型:对方id"为键 */
	private static final Map<String, List<Message>> conversations = new HashMap<String, List<Message>>();

	private ListView mListView;
	private EditText mInputEdt;
	private MessageAdapter mAdapter;
	private List<Message> messages;
	private String otherHeadUrl;
	private String myHeadUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		int chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		String toChatId;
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

		String key = chatType + ":" + toChatId;
		messages = conversations.get(key);
		if (messages == null) {
			messages = new ArrayList<Message>();
			conversations.put(key, messages);
		}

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
		String content = mInputEdt.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			return;
		}
		messages.add(new Message(content, true));
		mInputEdt.setText("");
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mAdapter.getCount() - 1);
	}

	private static class Message {
		final String content;
		final boolean isMine;

		Message(String content, boolean isMine) {
			this.content = content;
			this.isMine = isMine;
		}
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
			Message message = messages.get(position);
			holder.mineLL.setVisibility(message.isMine ? View.VISIBLE : View.GONE);
			holder.otherLL.setVisibility(message.isMine ? View.GONE : View.VISIBLE);
			if (message.isMine) {
				holder.mineTxt.setText(message.content);
				Glide.with(ChatActivity.this).load(myHeadUrl).placeholder(R.drawable.default_head).into(holder.mineAvatar);
			} else {
				holder.otherTxt.setText(message.content);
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
