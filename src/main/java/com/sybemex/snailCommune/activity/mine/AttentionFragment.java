/*
 * Lists the users a given account follows, page by page, with pull-to-refresh and load-more when
 * the last row becomes visible. The host activity's intent chooses the mode through "action". Mode
 * 2 lists the logged-in user's follows and a tap opens a chat. Mode 1 lists the follows of the
 * intent's "uid", and a tap opens either the user's own page or, after a home-data request,
 * `OtherActivity`. `getAttentionListHandler` appends each page and raises `pageIndex` only when
 * rows arrived. An empty page therefore leaves `isLoading` set, which stops further scroll loads.
 */
package com.sybemex.snailCommune.activity.mine;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseFragment;
import com.sybemex.snailCommune.activity.chat.ChatActivity;
import com.sybemex.snailCommune.activity.home.OtherActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.CircularImage;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 关注界面
 */
public class AttentionFragment extends BaseFragment {


	private ListView listView;
	private List<Map<String, Object>> list;

	private Context mContext;

	private FansAdapter adapter;

	private TextView noneTV;

	private SwipeRefreshLayout swipeRefreshLayout;

	private int pageIndex = 1;
	private int pageSize = 10;

	private boolean isLoading = false;
	public int action = 1;//为2时点击条目进入对话,为1时进入用户主页

	/**
	 * The account whose follow list is requested. It stays 0 when "action" is neither 1 nor 2, or
	 * when mode 1 has no "uid" extra.
	 */
	private int uid;
	LoginManager loginManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.fragment_refreshable_listview,
				container, false);
		mContext = getActivity();
		loginManager = new LoginManager(mContext);
		initView(convertView);
		initData();
		return convertView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 页面监控代码
		MobclickAgent.onPageStart(AttentionFragment.class.getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		// 页面监控代码
		MobclickAgent.onPageEnd(AttentionFragment.class.getSimpleName());
	}

	private void initView(View convertView) {
		noneTV = (TextView) convertView.findViewById(R.id.noneTV);
		swipeRefreshLayout = (SwipeRefreshLayout) convertView.findViewById(R.id.swipeRefreshLayout);
		listView = (ListView) convertView.findViewById(R.id.listView);
		swipeRefreshLayout.setColorSchemeResources(R.color.gray_bg);
	}
	private void initData() {
		action = getActivity().getIntent().getIntExtra("action", 1);
		if (action == 2) {
			uid = Integer.parseInt(loginManager.getUid());
		} else if (action == 1) {
			uid = getActivity().getIntent().getIntExtra("uid", 0);
		}

		list = new ArrayList<Map<String, Object>>();

		// The first request goes out before the adapter exists. Its response calls
		// `adapter.notifyDataSetChanged`, so it must be handled after this method returns.
		getAttentionList();

		adapter = new FansAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(
					AdapterView<?> parent, View view,
					int position, long id) {
				if (action == 2) {
					Intent intent = new Intent(getActivity(),
							ChatActivity.class);
					intent.putExtra("userId", Util.toString(list.get(position).get("uid")));
					intent.putExtra("nickName", Util.toString(list.get(position).get("nickname")));
					intent.putExtra("headSmailPicUrl", Util.toString(list.get(position).get("headSmallPicUrl")));
					startActivity(intent);
				} else if (action == 1) {
					// Both uids are compared as strings. Tapping one's own entry opens
					// `MyActivity` without a request.
					if(new LoginManager(mContext).getUid().equals(Util.toString(list.get(position).get("uid")))){
						Intent intent = new Intent(mContext, MyActivity.class);
						startActivity(intent);
					}else{
						MineRequest request = new MineRequest();
						request.doQueryOtherUserHomeMsg(
								Integer.parseInt(loginManager.getUid()),
								(Integer)list.get(position).get("uid"),
								doQueryOtherUserHomeMsgHandler
						);
					}
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// Fires only when the very last row is visible. Unlike a refresh it does
						// not change `pageIndex`, because the handler already raised it after the
						// previous non-empty page.
						if (view.getLastVisiblePosition() == view.getCount()-1 && !isLoading) {
							isLoading = true;
							getAttentionList();
						}
						Glide.with(AttentionFragment.this).onStart();
						break;
					default:
						Glide.with(AttentionFragment.this).onStop();
						break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resetting to page 1 makes the handler clear the list before adding. Pulling
				// stays disabled until the response.
				pageIndex = 1;
				noneTV.setVisibility(View.GONE);
				swipeRefreshLayout.setRefreshing(true);
				swipeRefreshLayout.setEnabled(false);
				getAttentionList();
			}
		});
	}

	/**
	 * Shows the empty-state text exactly when the list has no rows.
	 */
	private void checkData() {
		if (list.size() <= 0) {
			noneTV.setVisibility(View.VISIBLE);
		} else {
			noneTV.setVisibility(View.GONE);
		}
	}

	/**
	 * On success it passes the "data" map, cast to Serializable, to `OtherActivity`. Returning
	 * false lets the Handler's own `handleMessage` run as well.
	 */
	Handler doQueryOtherUserHomeMsgHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			int responseCode = msg.what;
			Object object = msg.obj;
			switch (responseCode) {
				case 300:
					try {
						ObjectMapper objectMapper = new ObjectMapper();
						Map<String, Object> totalMap = objectMapper.readValue(
								Util.toString(object), Map.class);
						String isSuccess = Util.toString(totalMap.get("isSuccess"));
						if ("T".equals(isSuccess)) {
							Map<String, Object> dataMap = (Map<String, Object>) totalMap.get("data");

							Intent intent = new Intent(mContext, OtherActivity.class);
							intent.putExtra("dataMap", (Serializable) dataMap);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
			return false;
		}
	});

	// 根据此页数据条数判断是否还有更多数据
	Handler getAttentionListHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// The refresh state is reset before parsing, so the spinner stops even if the response
			// fails or is malformed.
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setEnabled(true);
			int responseCode = msg.what;
			Object object = msg.obj;
			switch (responseCode) {
				case 300:
					try {
						ObjectMapper objectMapper = new ObjectMapper();
						Map<String, Object> totalMap = objectMapper.readValue(
								Util.toString(object), Map.class);
						String isSuccess = Util.toString(totalMap.get("isSuccess"));
						if ("T".equals(isSuccess)) {
							// Page 1 clears the existing list in place, keeping the same list
							// object the adapter reads.
							if(pageIndex == 1){
								list.clear();
							}
							Map<String, Object> dataMap = (Map<String, Object>) totalMap.get("data");
							list.addAll((List<Map<String, Object>>) dataMap.get("list"));
							checkData();
							adapter.notifyDataSetChanged();
							// Pages advance only on non-empty results. If page 1 brings 10 rows,
							// `pageIndex` becomes 2. If page 3 brings none, `pageIndex` stays 3
							// and `isLoading` stays true, blocking scroll loads until a refresh
							// returns rows.
							if (((List<Map<String, Object>>) dataMap.get("list")).size() > 0) {
								pageIndex++;
								isLoading = false;
							}
						} else {
							isLoading = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
						isLoading = false;
					}
					break;
				// Codes 310 and 311 only release the load lock, with no navigation.
				case 310:
				case 311:
					isLoading = false;
					break;
				default:
					break;
			}
			return false;
		}
	});

	private void getAttentionList(){
		MineRequest request = new MineRequest();
		request.queryMyAttentionList(uid, pageIndex, pageSize, getAttentionListHandler);
	}

	private class FansAdapter extends BaseAdapter {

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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_attention_and_fans,
						null);
				holder.nicknameTV = (TextView) convertView.findViewById(R.id.nicknameTV);
				holder.carTV = (TextView) convertView.findViewById(R.id.carTV);
				holder.signTV = (TextView) convertView.findViewById(R.id.signTV);
				holder.headImg = (CircularImage) convertView.findViewById(R.id.headImg);
				holder.sexImg = (ImageView) convertView.findViewById(R.id.sexImg);
				holder.carImg = (ImageView) convertView.findViewById(R.id.carImg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each row's map must contain a "vehicleMap". Its "modelName" fills the car text, and
			// an "authStatus" of "2" shows the car badge.
			Map<String, Object> vehicleMap = (Map<String, Object>) list.get(position).get("vehicleMap");
			holder.nicknameTV.setText(Util.toString(list.get(position).get("nickname")));
			holder.carTV.setText(Util.toString(vehicleMap.get("modelName")));
			String sign = Util.toString(list.get(position).get("signature"));
			// An empty signature falls back to the `default_sign` string. A "sex" of "2" shows the
			// female icon, and any other value shows the male icon.
			holder.signTV.setText(TextUtils.isEmpty(sign)?getActivity().getResources().getString(R.string.default_sign):sign);
			holder.carImg.setVisibility(Util.toString(vehicleMap.get("authStatus")).equals("2")?View.VISIBLE:View.INVISIBLE);
			holder.sexImg.setImageDrawable(Util.toString(list.get(position).get("sex")).equals("2")?getResources().getDrawable(
					R.drawable.female_icon):getResources().getDrawable(R.drawable.male_icon));
			Glide.with(AttentionFragment.this).load(Util.toString(list.get(position).get("headPicUrl"))).crossFade()
					.placeholder(R.drawable.default_head).into(holder.headImg);
			return convertView;
		}

		private class ViewHolder {
			public TextView nicknameTV, carTV, signTV;
			public CircularImage headImg;
			public ImageView sexImg;
			public ImageView carImg;
		}
	}

	@Override
	public void onDestroy() {
		// Removes queued responses for both handlers so neither touches views after the fragment
		// is destroyed.
		if(null != getAttentionListHandler){
			getAttentionListHandler.removeCallbacksAndMessages(null);
		}
		if(null != doQueryOtherUserHomeMsgHandler){
			doQueryOtherUserHomeMsgHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

}
