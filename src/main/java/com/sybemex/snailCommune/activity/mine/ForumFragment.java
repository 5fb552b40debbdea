/*
 * Lists the forums followed by the user in the "uid" argument, fetched with a single
 * MineRequest.getFollowForumList call and no paging. onCreateView connects the list to the
 * parent's scroll handling, and then initData sends the request and sets the adapter and click
 * listener. The reply callback replaces the shared list with the returned dataList and refreshes
 * the adapter. A tap opens ChannelDetailActivity with the forum's title, id and chat settings
 * taken from that row.
 */
package com.sybemex.snailCommune.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.community.ChannelDetailActivity;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.ObservableView.ObservableBaseFragment;
import com.sybemex.snailCommune.widget.ObservableView.ObservableListView;
import com.sybemex.snailCommune.widget.ObservableView.ObservableScrollViewCallbacks;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class ForumFragment extends ObservableBaseFragment {
	private ForumListAdapter adapter;
	private ObservableListView listView;
	private List<Map<String, Object>> list;
	private int uid;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.fragment_mine, container, false);
		Activity parentActivity = getActivity();
		listView = (ObservableListView) convertView.findViewById(R.id.listView);
		setDummyData(listView);
		// Uses touchInterceptionFrameLayout from the parent activity's views rather than from this
		// fragment's layout.
		listView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.touchInterceptionFrameLayout));

		if (parentActivity instanceof ObservableScrollViewCallbacks) {
			listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
		}

		this.initView(convertView);
		this.initData();
		
		return convertView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(ForumFragment.class.getSimpleName());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(ForumFragment.class.getSimpleName());
	}

	private void initView(View convertView) {

	}

	protected void initData() {
		// Requires a "uid" int in the fragment arguments.
		this.uid = this.getArguments().getInt("uid");

		list = new ArrayList<Map<String, Object>>();
		// The request is issued before adapter exists, and the callback uses adapter, so the reply
		// has to arrive after it is set on the next line.
		getForumList();
		adapter = new ForumListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ChannelDetailActivity.class);
				String title = (String) list.get(position).get("mainTitle");
				// The cast expects the JSON number for forumId to have been parsed as an Integer;
				// a missing key or another type throws.
				int forumId = (Integer) list.get(position).get("forumId");
				intent.putExtra("channel_title_key", title);
				intent.putExtra("channel_forumid_key", forumId);

				// isCanIm is read through toString, so a number or a string works, e.g. 1 and "1"
				// both give 1.
				int isCanIm = Integer.parseInt(list.get(position).get("isCanIm").toString());
				intent.putExtra("isCanIm", isCanIm);
				List<Map<String,Object>> imChatGroupList = (List<Map<String,Object>>)list.get(position).get("imChatGroupList");
				// Chat group details are passed only when chat is allowed and at least one group
				// exists, and only the first group is used; because of the && order,
				// imChatGroupList is touched only when isCanIm is 1.
				if(isCanIm==1&&imChatGroupList.size()>0)
				{
					intent.putExtra("groupId", Util.toString(imChatGroupList.get(0).get("groupId")));
					intent.putExtra("groupName",Util.toString(imChatGroupList.get(0).get("groupName")));
				}
				startActivity(intent);
				
			}
		});
	}

	private void getForumList() {
		MineRequest request = new MineRequest();
		request.getFollowForumList(this.uid, new Handler(new Handler.Callback() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean handleMessage(Message msg) {
				int what = msg.what;
				Object object = msg.obj;
				switch (what) {
				case 300:
					try {
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> map = mapper
								.readValue((String) object, Map.class);
						// A missing isSuccess throws a NullPointerException here, which the catch
						// below logs.
						String isSuccess = map.get("isSuccess").toString();
						if ("T".equals(isSuccess)) {
							List<Map<String, Object>> dataList = (List<Map<String, Object>>) map
									.get("dataList");
							// Each successful reply replaces the whole list rather than appending
							// to it.
							list.clear();
							list.addAll(dataList);
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				return false;
			}
		}));
	}

	/**
	 * Shows the mainTitle and subTitle of each forum in an item_forum row, reusing rows through
	 * their ViewHolder tag.
	 */
	private class ForumListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ForumListAdapter() {
			// getActivity() is available here because the adapter is built from initData during
			// onCreateView.
			mInflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.item_forum, null);
				holder.mainTitleTV = (TextView) convertView.findViewById(R.id.mainTitleTV);
				holder.subTitleTV = (TextView) convertView.findViewById(R.id.subTitleTV);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mainTitleTV.setText(Util.toString(list.get(position).get(
					"mainTitle")));
			holder.subTitleTV.setText(Util.toString(list.get(position).get(
					"subTitle")));
			return convertView;
		}

		class ViewHolder {
			public TextView mainTitleTV;
			public TextView subTitleTV;
		}
	}
}
