/*
 * Shows a paged, pull-to-refresh list of topics with their comments, fetched for the LoginManager
 * uid through MessageRequest. onCreate stores a read timestamp and starts the first page request.
 * The handler parses the JSON reply, replaces the list on page 1 or appends to it otherwise,
 * advances pageIndex and refreshes the adapter. Pulling down reloads from page 1, and stopping a
 * scroll at the last row asks for the next page. ListAdapter renders each row from the shared
 * commentList, and taps open the topic detail or the reply screen.
 */
package com.sybemex.snailCommune.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.NosignalActivity;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.community.CommunityCommentActivity;
import com.sybemex.snailCommune.activity.community.TopicDetailActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.MessageRequest;
import com.sybemex.snailCommune.util.DensityUtil;
import com.sybemex.snailCommune.util.SharePreferencesSettings;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.community.CommentTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class MyCommentActivity extends BaseActivity {
	SwipeRefreshLayout swipeRefreshLayout;
	ListView listview;
	ListAdapter adapter;
	/**
	 * Shared by the handler and the adapter. The handler swaps in a new list on page 1, which
	 * works because the adapter reads this field on every call.
	 */
	List<Map<String,Object>> commentList=new ArrayList<Map<String,Object>>();
	Context mContext;
	/**
	 * The next 1-based page to request. Refresh resets it to 1, and it only grows after a
	 * successful reply, so a failed request is retried for the same page.
	 */
	int pageIndex=1;
	int pageSize=10;
	/**
	 * Only the scroll path checks and sets this flag. The handler clears it on every reply,
	 * whatever the code.
	 */
	private boolean isLoading =false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment);
		mContext=this;
		SharePreferencesSettings sp=new SharePreferencesSettings();
		// The key carries the uid, e.g. uid 42 gives "commentReadTime_uid42", so each account
		// keeps its own timestamp.
		sp.setLongValues(mContext, "commentReadTime_uid"+new LoginManager(mContext).getUid(), System.currentTimeMillis());
		initView();
		
		// Posted so the spinner is switched on once the layout is attached, not during onCreate.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
			}
		});
		pageQueryMsgBoxTopic();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both analytics SDKs get matching resume and pause calls for this screen.
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}
	
	private void initView(){
		showTop("评论");
		
		swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.gray_bg);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex=1;
				swipeRefreshLayout.setRefreshing(true);
				// Disabled until the handler re-enables it, so a second pull cannot start while a
				// reload is running.
				swipeRefreshLayout.setEnabled(false);
				pageQueryMsgBoxTopic();
			}
		});
		
		listview=(ListView)findViewById(R.id.listview);
		adapter=new ListAdapter(mContext);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// True when the final row is visible, e.g. with 10 rows the last visible
					// position 9 is at least 10-1. Glide is resumed when scrolling stops and
					// paused while it moves.
					if(view.getLastVisiblePosition()>=view.getCount()-1){
						if(isLoading){
							
						}else{
							isLoading=true;
							pageQueryMsgBoxTopic();
						}
					}
					Glide.with(MyCommentActivity.this).onStart();
					break;
				default:
					Glide.with(MyCommentActivity.this).onStop();
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
			}
		});
		
	}
	
	private void pageQueryMsgBoxTopic () {
		MessageRequest request = new MessageRequest();
		// Integer.parseInt throws NumberFormatException if the stored uid is not numeric.
		request.pageQueryMsgBoxTopic(Integer.parseInt(new LoginManager(mContext).getUid()), pageIndex, pageSize, pageQueryMsgBoxTopicHandler);
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so messages are handled
	 * there and can touch views.
	 */
	private Handler pageQueryMsgBoxTopicHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			Object object = msg.obj;
			// The spinner, swipe gesture and loading flag are reset before the switch, so they
			// recover on every reply code.
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setEnabled(true);
			isLoading=false;
			closeNetDialog();
			switch (what) {
			// For code 300, obj holds a JSON string. A parse error or a missing key is printed and
			// leaves the list and pageIndex unchanged, as does an isSuccess other than "T".
			case 300:
				try{
					ObjectMapper mapper = new ObjectMapper();
					Map<String,Object> map=mapper.readValue((String)object, Map.class);
					String isSuccess=map.get("isSuccess").toString();
					if("T".equals(isSuccess)){
						Map<String,Object> data=(Map<String, Object>) map.get("data");
						// Page 1 starts a fresh list, so after a refresh only the new rows remain.
						// Later pages append, e.g. 10 rows plus page 2 gives 20.
						if(pageIndex==1){
							commentList = new ArrayList<Map<String,Object>>();
						}
						commentList.addAll((List<Map<String, Object>>) data.get("list"));
						pageIndex++;
						adapter.notifyDataSetChanged();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			// For codes 310 and 311 this screen is replaced by NosignalActivity.
			case 310:
			case 311:
				Intent intent=new Intent(mContext,NosignalActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		}
	};

	/**
	 * isEnd 0 picks the ongoing text and any other value the ended text. isMultiSelect 0 adds the
	 * single label and any other value the multiple label, in parentheses after four spaces, e.g.
	 * (0,1) gives "<ongoing>    (<multiple>)".
	 */
	private String voteDes(int isMultiSelect, int isEnd) {
		String des = "";
		if(isEnd==0){
			des=mContext.getResources().getString(R.string.community_vote_ing);
		}else{
			des=mContext.getResources().getString(R.string.community_vote_end);
		}
		if(isMultiSelect==0){
			des+="    (" +mContext.getResources().getString(R.string.community_vote_single)+")";
		}else{
			des+="    (" +mContext.getResources().getString(R.string.community_vote_multiple)+")";
		}
		return des;
	}
	
	
	
	public class ListAdapter extends BaseAdapter {
		private LayoutInflater myInflater;

		public ListAdapter(Context context) {
			myInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		/**
		 * Stored as the row's tag so recycled rows skip the findViewById lookups.
		 */
		public class ViewHolder {
			ImageView img_user_icon;
			ImageView comment_content_pic;
			TextView text_nickname;
			TextView text_send_time;
			TextView comment_btn;
			TextView text_vote_des;
			TextView text_vote_num;
			CommentTextView content_txt;
			CommentTextView first_comment_txt;
			CommentTextView second_comment_txt;
			View comment_divider;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = myInflater.inflate(
						R.layout.item_my_comment, null);
				holder.img_user_icon = (ImageView)convertView
						.findViewById(R.id.img_user_icon);
				holder.comment_content_pic = (ImageView)convertView
						.findViewById(R.id.comment_content_pic);
				holder.text_nickname = (TextView) convertView
						.findViewById(R.id.text_nickname);
				holder.text_send_time = (TextView) convertView.findViewById(R.id.text_send_time);
				holder.comment_btn = (TextView) convertView.findViewById(R.id.comment_btn);
				holder.text_vote_des = (TextView) convertView.findViewById(R.id.text_vote_des);
				holder.text_vote_num = (TextView) convertView.findViewById(R.id.text_vote_num);
				holder.first_comment_txt = (CommentTextView) convertView.findViewById(R.id.first_comment_txt);
				holder.second_comment_txt = (CommentTextView) convertView.findViewById(R.id.second_comment_txt);
				holder.content_txt = (CommentTextView) convertView.findViewById(R.id.content_txt);
				holder.comment_divider = convertView.findViewById(R.id.comment_divider);
				convertView.setTag(holder);
			} else {
				holder=(ViewHolder) convertView.getTag();
			}
			final Map<String,Object> map=(Map<String,Object>) getItem(position);
			// This local shadows the activity field. It is the row's own nested list of comments.
			List<Map<String,Object>> commentList = (List<Map<String, Object>>) map.get("commentList");
			// Both branches break, so the body runs exactly once.
			while(true){
				if(commentList.size()!=0){
					final Map<String,Object> commentMap = commentList.get(0);
					// a recycled row may have been hidden for an item without comments
					convertView.setVisibility(View.VISIBLE);
					
					Glide.with(MyCommentActivity.this)
					.load(Util.toString(commentMap.get("fromHeadPicUrl")))
					.crossFade()
					.placeholder(R.drawable.default_head)
					.into(holder.img_user_icon);
					holder.text_nickname.setText(Util.toString(commentMap.get("fromNickname")));
					holder.text_send_time.setText(Util.toString(commentMap.get("createTime")).replace("-", "."));
					holder.first_comment_txt.setCommentToText(Util.toString(commentMap.get("toNickname")), null, Util.toString(commentMap.get("content")));
					String parentCommentId = Util.toString(commentMap.get("parentCommentId"));
					// Reset first because a recycled row may still show a parent comment from an
					// earlier item.
					holder.comment_divider.setVisibility(View.GONE);
					holder.second_comment_txt.setVisibility(View.GONE);
					// show the comment that the first one replies to, if it is in the list
					for (Map<String, Object> tempCommentMap : commentList) {
						// Ids are compared as strings, and only the first match is shown.
						if(Util.toString(tempCommentMap.get("commentId")).equals(parentCommentId)){
							holder.comment_divider.setVisibility(View.VISIBLE);
							holder.second_comment_txt.setVisibility(View.VISIBLE);
							holder.second_comment_txt.setText(Util.toString(tempCommentMap.get("fromNickname")), Util.toString(tempCommentMap.get("toNickname")), Util.toString(tempCommentMap.get("content")));
							break;
						}
					}
					break;
				}else{
					// The row is hidden, but the code below still binds its topic fields.
					convertView.setVisibility(View.GONE);
					break;
				}
			}
			
			// Type 1 shows the first picture, type 2 shows a vote card, and other types leave
			// these views as they were.
			switch (Integer.parseInt(map.get("topicType").toString())) {
			case 1:
				String[] picUrlArray = Util.toString(map.get("picUrls")).split(",");
				// Splitting an empty string yields one empty element, so the isEmpty check hides
				// the image. For "a.jpg,b.jpg" only "a.jpg" is loaded.
				if(picUrlArray.length>0 && !TextUtils.isEmpty(picUrlArray[0])){
					holder.comment_content_pic.setVisibility(View.VISIBLE);
					// Clears the padding and background that a recycled vote row may have set.
					holder.comment_content_pic.setPadding(0, 0, 0, 0);
					holder.comment_content_pic.setBackgroundDrawable(null);
					Glide.with(MyCommentActivity.this)
					.load(picUrlArray[0])
					.crossFade()
					.placeholder(R.drawable.activity_small_bg)
					.into(holder.comment_content_pic);
				}else{
					holder.comment_content_pic.setVisibility(View.GONE);
				}
				holder.text_vote_des.setVisibility(View.GONE);
				holder.text_vote_num.setVisibility(View.GONE);
				holder.content_txt.setMaxLines(2);
				break;
			case 2:
				holder.comment_content_pic.setVisibility(View.VISIBLE);
				// 22dp is converted to pixels and used as padding on all four sides around the
				// vote icon.
				int leftMargin = DensityUtil.dipToPixels(mContext, 22);
				holder.comment_content_pic.setPadding(leftMargin, leftMargin, leftMargin, leftMargin);
				holder.comment_content_pic.setBackgroundColor(getResources().getColor(R.color.gray_bg));
				holder.comment_content_pic.setImageResource(R.drawable.icon_item_vote_default);
				// These casts expect the parsed JSON numbers to be Integer values.
				int isMultiSelect =(Integer)map.get("isMultiSelect");
				int isEnd =(Integer)map.get("isEnd");
				String des = voteDes(isMultiSelect, isEnd);
				holder.text_vote_des.setText(des);
				holder.text_vote_des.setVisibility(View.VISIBLE);
				int voteUserNum = (Integer) map.get("voteUserNum");
				
				// e.g. 5 gives "5人参与".
				holder.text_vote_num.setText(voteUserNum+"人参与");
				holder.text_vote_num.setVisibility(View.VISIBLE);
				holder.content_txt.setMaxLines(1);
				break;
			default:
				break;
			}
			// Shows the topic's nickname and content, with an empty second name.
			holder.content_txt.setText(Util.toString(map.get("nickname")),"", Util.toString(map.get("content")));
			
			holder.comment_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Replies to the first nested comment, the one shown in first_comment_txt, and
					// passes its sender and commentId as the reply target.
					Map<String,Object> commentMap = ((List<Map<String, Object>>) map.get("commentList")).get(0);
			    	Intent intent=new Intent();
			    	intent.putExtra("topicid", Util.toString(map.get("topicId")));
			    	intent.putExtra("topicuid", Util.toString(map.get("creatorUid")));
			    	intent.setClass(mContext, CommunityCommentActivity.class);
			    	intent.putExtra("reply_uid", Util.toString(commentMap.get("fromUid")));
			    	intent.putExtra("reply_user_nickname", Util.toString(commentMap.get("fromNickname")));
			    	intent.putExtra("parent_comment_id", Util.toString(commentMap.get("commentId")));
			    	mContext.startActivity(intent);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looks the item up again by position when clicked. The ids are sent as
					// Integer extras here, while the reply button sends strings.
					Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
					Intent intent = new Intent();
					intent.setClass(mContext, TopicDetailActivity.class);
					intent.putExtra("is_from_list_item_comment_key", 0);
					intent.putExtra("item_create_uid_key", (Integer) map.get("creatorUid"));
					intent.putExtra("item_topicid_key", (Integer) map.get("topicId"));
					mContext.startActivity(intent);
				}
			});
			
			return convertView;
		}
	}
	
	@Override
	protected void onDestroy() {
		// reopen the main screen when this activity was launched without it
		if(MainActivity.getInstance()==null)
		{
			Intent intent=new Intent(this,MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// Drops pending replies so the handler does not touch views or start activities after this
		// screen is gone.
		if(pageQueryMsgBoxTopicHandler!=null){
			pageQueryMsgBoxTopicHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	
}
