/*
 * Backs a list of community topics, each a map holding nested "diggInfo" and "commentInfo" maps,
 * and binds every row to a content view plus optional like and comment strips. Row and content
 * taps open the topic detail screen. The like button toggles the like on the shared map, redraws
 * the list and then sends the add or cancel request to the server. Each action first checks for a
 * stored uid and opens the login screen when there is none. Sharing goes to the constructor's
 * listener or, when that is null, to a per-row ShareClickerLister that builds a link, title, text
 * and picture from the topic map.
 */
package com.sybemex.snailCommune.widget.community;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.community.ChannelDetailActivity;
import com.sybemex.snailCommune.activity.community.TopicDetailActivity;
import com.sybemex.snailCommune.activity.find.CardFriendActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.activity.mine.MyTopicActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.CommunityRequest;
import com.sybemex.snailCommune.util.ListUtil;
import com.sybemex.snailCommune.util.ShareUtil;
import com.sybemex.snailCommune.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class TopicListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the like handler's in-place edits to these maps are seen by the
	 * caller, and a caller that changes the list must refresh the adapter itself.
	 */
	private List<Map<String, Object>> mCommunityList;
	private Context mContext;
	private LoginManager mLoginManager;
	private CommunityRequest mCommunityRequest;
	/**
	 * When null, getView builds a ShareClickerLister for each row instead.
	 */
	CommunityItemView.onShareClickerLister shareClickerLister;

	public TopicListAdapter(Context context, List<Map<String, Object>> communityList,CommunityItemView.onShareClickerLister l) {
		mContext = context;
		mCommunityList = communityList;
		shareClickerLister = l;
		mLoginManager = new LoginManager(context);
		mCommunityRequest = new CommunityRequest();
	}

	@Override
	public int getCount() {
		// A null or empty list, as judged by ListUtil.isEmpty, gives zero rows, so no item is
		// requested.
		return ListUtil.isEmpty(mCommunityList) ? 0 : mCommunityList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommunityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a layout is inflated only when convertView is null, and its three
		// child views are cached in a ViewHolder on the tag so later binds skip findViewById.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_community_newest, null);
			holder.mItemContentView = (CommunityItemView) convertView.findViewById(R.id.itemview_content);
			holder.mZanView = (CommunityZanView) convertView.findViewById(R.id.zanview_zan);
			holder.mCommnetView = (CommunityCommentView) convertView.findViewById(R.id.commentview_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> communityEntity = mCommunityList.get(position);
		Map<String, Object> zanInfo = (Map<String, Object>) communityEntity.get("diggInfo");
		Map<String, Object> commentInfo = (Map<String, Object>) communityEntity.get("commentInfo");
		// Unboxing assumes every topic carries diggInfo and commentInfo with Integer counts; a
		// missing map or count throws here.
		int diggTotalCnt = (Integer) zanInfo.get("diggTotalCnt");
		List<Map<String, Object>> diggList = (List<Map<String, Object>>) zanInfo.get("diggList");
		int commentTotalCnt = (Integer) commentInfo.get("commentTotalCnt");
		List<Map<String, Object>> commentList = (List<Map<String, Object>>) commentInfo.get("commentList");
		
		holder.mItemContentView.setData(communityEntity, diggTotalCnt, commentTotalCnt);

		// Visibility is set in both branches because a recycled row may still show the previous
		// topic's strip.
		if (diggTotalCnt == 0) {
			holder.mZanView.setVisibility(View.GONE);
		} else {
			holder.mZanView.setVisibility(View.VISIBLE);
			holder.mZanView.setData(diggList,diggTotalCnt);
		}

		if (commentTotalCnt == 0) {
			holder.mCommnetView.setVisibility(View.GONE);
		} else {
			holder.mCommnetView.setVisibility(View.VISIBLE);
			holder.mCommnetView.setData(commentList,commentTotalCnt);
		}

		// Listeners are attached again on every bind so a recycled row never keeps callbacks for
		// its old position; the topic is read from the list when the click happens.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int topicId = ((Integer)mCommunityList.get(position).get("topicId")).intValue();
				int createUid = ((Integer)mCommunityList.get(position).get("creatorUid")).intValue();
				if(isLogin()){
					Intent intent = new Intent(mContext,TopicDetailActivity.class);
					intent.putExtra("item_create_uid_key",createUid);
					intent.putExtra("item_topicid_key",topicId);
					mContext.startActivity(intent);
				}
			}
		});
		
		// Gives taps inside the content view the same navigation as a row tap.
		holder.mItemContentView.setOnContentClickListener(new CommunityItemView.OnContentClickListener() {
			
			@Override
			public void onClick() {
				int topicId = ((Integer)mCommunityList.get(position).get("topicId")).intValue();
				int createUid = ((Integer)mCommunityList.get(position).get("creatorUid")).intValue();
				if(isLogin()){
					Intent intent = new Intent(mContext,TopicDetailActivity.class);
					intent.putExtra("item_create_uid_key",createUid);
					intent.putExtra("item_topicid_key",topicId);
					mContext.startActivity(intent);
				}
			}
		});
		
		holder.mItemContentView
				.setOnZanClickListener(new CommunityItemView.OnZanClickListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onClick() {
						// The map is changed and the list redrawn before the request goes out, and
						// the server reply does not undo it. Example: with isDigg 1 and
						// diggTotalCnt 5, the flag becomes 0, the count 4, and each diggList entry
						// whose diggUid equals the user's uid is dropped.
						if (isLogin()) {
							// isLogin has already made sure the uid is not empty; a non-numeric
							// uid would throw NumberFormatException.
							int uid = Integer.parseInt(mLoginManager.getUid());
							Map<String, Object> communityEntity = mCommunityList.get(position);
							Map<String, Object> zanInfo = (Map<String, Object>) communityEntity.get("diggInfo");
							int topicId = (Integer) communityEntity.get("topicId");
							int isDigg = (Integer)communityEntity.get("isDigg");
							int diggTotalCnt = (Integer) zanInfo.get("diggTotalCnt");
							List<Map<String, Object>> diggList = (List<Map<String, Object>>) zanInfo.get("diggList");
							// A null or empty list is swapped for a new ArrayList so the like
							// branch always has a list it can insert into.
							if(ListUtil.isEmpty(diggList)){
								diggList = new ArrayList<Map<String,Object>>();
							}
							if(isDigg==1){
								communityEntity.put("isDigg", 0);
								diggTotalCnt-=1;
								zanInfo.put("diggTotalCnt", diggTotalCnt);
								// Filtering into a new list avoids removing entries while
								// iterating the old one.
								List<Map<String, Object>> diggListNew = new ArrayList<Map<String, Object>>();
								for(Map<String, Object> map:diggList){
									int diggUid = (Integer)map.get("diggUid");
									if(diggUid!=uid){
										diggListNew.add(map);
									}
								}
								zanInfo.put("diggList", diggListNew);
								cancelDigg(uid, topicId);
							}else{
								communityEntity.put("isDigg", 1);
								diggTotalCnt+=1;
								zanInfo.put("diggTotalCnt", diggTotalCnt);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("diggUid", uid);
								map.put("headPicUrl", mLoginManager.getHeadImgUrl());
								// Inserting at index 0 puts the current user first in the liker
								// strip.
								diggList.add(0, map);
								zanInfo.put("diggList", diggList);
								addDigg(uid, topicId);
							}
							communityEntity.put("diggInfo", zanInfo);
							notifyDataSetChanged();
						}
					}
				});
		// A caller-supplied listener is shared by every row and gets no position; the default one
		// captures this row's position.
		holder.mItemContentView.setOnShareClickListener(null==shareClickerLister?new ShareClickerLister(position):shareClickerLister);
		return convertView;
	}

	class ViewHolder {
		CommunityItemView mItemContentView;
		CommunityZanView mZanView;
		CommunityCommentView mCommnetView;

		public ViewHolder() {

		}
	}

	/**
	 * Returns false and starts LoginActivity when the stored uid is null or empty; callers then
	 * simply skip their action, which is not replayed after login.
	 */
	private boolean isLogin() {
		String uid = mLoginManager.getUid();
		boolean isLogin = true;
		if (TextUtils.isEmpty(uid)) {
			isLogin = false;
			Intent intentLogin = new Intent();
			intentLogin.setClass(mContext, LoginActivity.class);
			mContext.startActivity(intentLogin);
		} 
		return isLogin;
	}

	/**
	 * The Handler is built on the calling thread, the UI thread here, so the reply is handled
	 * there. Only message code 300 is parsed: the JSON body's isSuccess field is compared with
	 * "T"; any other code or a parse error leaves the flag false. Returning false marks the
	 * message as not handled by the callback.
	 */
	private void addDigg(int diggUid, int topicId) {
		mCommunityRequest.addDigg(diggUid, topicId, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int what = msg.what;
				Object object = msg.obj;
				boolean isSuccess = false;
				switch (what) {
				case 300:
					try {
						ObjectMapper mapper = new ObjectMapper();
				        Map<String, Object> params = mapper.readValue((String)object, Map.class);
				        String resFlag = params.get("isSuccess").toString(); 
				        isSuccess = "T".equals(resFlag);
					} catch (Exception e) {
					}
					break;
				}
				return false;
			}
		}));
	}
	
	/**
	 * Same reply handling as addDigg, for the cancel request.
	 */
	private void cancelDigg(int diggUid, int topicId) {
		mCommunityRequest.cancelDigg(diggUid, topicId, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int what = msg.what;
				Object object = msg.obj;
				boolean isSuccess = false;
				switch (what) {
				case 300:
					try {
						ObjectMapper mapper = new ObjectMapper();
				        Map<String, Object> params = mapper.readValue((String)object, Map.class);
				        String resFlag = params.get("isSuccess").toString(); 
				        isSuccess = "T".equals(resFlag);
					} catch (Exception e) {
					}
					break;
				}
				return false;
			}
		}));
	}
	
	public class ShareClickerLister implements CommunityItemView.onShareClickerLister{
		/**
		 * topicType value that picks the topic title; any other value picks the vote title.
		 */
		private static final int TOPIC = 1;
		private int position;
		private BaseActivity context;
		
		/**
		 * The activity is kept only when the adapter's context is one of these four activities;
		 * otherwise it stays null and is passed to ShareUtil as null.
		 */
		public ShareClickerLister(int position) {
			this.position = position;
			if(TopicListAdapter.this.mContext instanceof ChannelDetailActivity){
				context = (ChannelDetailActivity) TopicListAdapter.this.mContext;
			}else if(TopicListAdapter.this.mContext instanceof MainActivity){
				context = (MainActivity) TopicListAdapter.this.mContext;
			}else if(TopicListAdapter.this.mContext instanceof MyTopicActivity){
				context = (MyTopicActivity) TopicListAdapter.this.mContext;
			}else if(TopicListAdapter.this.mContext instanceof CardFriendActivity){
				context = (CardFriendActivity) TopicListAdapter.this.mContext;
			}
		}

		@Override
		public void onClick() {
			Map<String, Object> communityEntity = mCommunityList.get(position);
			int topicId = (Integer) communityEntity.get("topicId");
			StringBuffer sbStr = new StringBuffer();
			// The link is the share base URL plus "?id=" and the topic id, e.g. topic 42 gives
			// SHARE_TOPIC_URL?id=42.
			sbStr
			.append(Variable.SHARE_TOPIC_URL)
			.append("?").append("id").append("=").append(topicId);
			String shareTitle = getShareTitle(communityEntity);
			String content = getShareContent(communityEntity);
			String picUrl = getSharePicUrl(communityEntity);
			ShareUtil.getInstance().share(context, shareTitle, content, picUrl, sbStr.toString());
		}
		
		private String removeEmoji(String content) {
			// Each occurrence of any of the twenty tokens f000 to f019 is deleted, e.g. "af003b"
			// becomes "ab".
			return content.replaceAll("(f000|f001|f002|f003|f004|f005|f006|f007|f008|f009|f010|f011|f012|f013|f014|f015|f016|f017|f018|f019)",
					"");
		}
		
		private String getShareContent(Map<String, Object> communityEntity){
			String content = Util.toString(communityEntity.get("content"));
			// Only non-empty text is filtered.
			if(!Util.isStringEmpty(content)){
				content = removeEmoji(content);//去除emoji
			}
			return content;
		}
		
		private String getShareTitle(Map<String, Object> communityEntity){
			int topicType = (Integer) communityEntity.get("topicType");
			String nickname = (String) communityEntity.get("nickname");
			// The nickname is formatted into the topic or vote title string.
			return Util.getFormatStr(mContext, topicType == TOPIC?R.string.community_channel_detail_share_topic_title:R.string.community_channel_detail_share_vote_title,nickname);
		}
		
		private String getSharePicUrl(Map<String, Object> communityEntity){
			String picUrls = Util.toString(communityEntity.get("picUrls"));
			if(!Util.isStringEmpty(picUrls)){
				// picUrls is a comma-separated list and only the first URL is shared, e.g.
				// "a.jpg,b.jpg" gives "a.jpg"; an empty value is returned unchanged.
				picUrls = picUrls.split(",")[0];
			}
			return picUrls;
		}
		
	}
}
