/*
 * Shows a paged list of activities for the user whose id arrives in the "uid" argument, loaded
 * through MineRequest.queryUserActivityList. onCreateView connects the list to the parent's scroll
 * handling, and then initData fetches page 1 and installs the adapter and listeners. Every reply
 * goes to one Handler callback, which parses the JSON, replaces or appends rows in the shared list
 * and moves pageIndex forward. Scrolling to the bottom fetches the next page, and pull-to-refresh
 * goes back to page 1. Tapping a row opens that activity's web page in WebViewActivity.
 */
package com.sybemex.snailCommune.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.WebViewActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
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

public class ActivityFragment extends ObservableBaseFragment{
	
	private Context mContext;
	private ObservableListView listView;
	private TextView noneTV;
	
	private FansAdapter adapter;
	/**
	 * Next page to request, starting at 1; it advances only after a page returns rows, and a
	 * refresh sets it back to 1.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Rows parsed from the JSON replies, each a map with keys such as activityId, activityName,
	 * startTime and picUrl; the adapter, the click handler and the reply callback all read this
	 * same list.
	 */
	private List<Map<String, Object>> list;
	private int uid;
	/**
	 * Guards the scroll trigger so only one next-page request is outstanding; the reply callback
	 * is what clears it.
	 */
	private boolean isLoading = false;
	private SwipeRefreshLayout swipeRefreshLayout;
	int lastBottom = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.fragment_activity, container, false);
		mContext = getActivity();
		Activity parentActivity = getActivity();
		listView = (ObservableListView) convertView.findViewById(R.id.listView);
		setDummyData(listView);
		// Looks up touchInterceptionFrameLayout in the parent activity's views, not in this
		// fragment's inflated layout.
		listView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.touchInterceptionFrameLayout));
		// Scroll callbacks are forwarded only when the host activity implements them.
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
		MobclickAgent.onPageStart(ActivityFragment.class.getSimpleName());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(ActivityFragment.class.getSimpleName());
	}
	
	private void initView(View convertView){
		noneTV = (TextView) convertView.findViewById(R.id.noneTV);
		swipeRefreshLayout = (SwipeRefreshLayout) convertView.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.green);
	}
	
	protected void initData(){
		// Requires a "uid" int in the fragment arguments; with no arguments set, getArguments()
		// returns null and this line throws.
		this.uid = this.getArguments().getInt("uid");
		
		list = new ArrayList<Map<String, Object>>();
		// The first request goes out before adapter is assigned, yet the reply callback calls
		// adapter.notifyDataSetChanged(), so the reply must arrive after the next two lines run.
		getAttentionList();
		
		adapter = new FansAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(mContext, WebViewActivity.class);
				// The detail URL carries the tapped row's activityId and the signed-in user's id
				// from LoginManager, not the uid field of this fragment.
				bundle.putString("url", Variable.SERVER_WEB_URL + "snailcms/Event/Mobile/detail.html?id="
							+ list.get(position).get("activityId").toString() + "&uid=" + new LoginManager(mContext).getUid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// load the next page once scrolling stops at the last item
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Fires only when scrolling settles with the final row visible, e.g. with 10
					// rows loaded the last visible position must be 9.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if(!isLoading){
							isLoading = true;
							getAttentionList();
						}
					}
					break;
				default:
					break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1 so the reply callback clears the list before adding;
				// the swipe gesture stays disabled until that reply re-enables it.
				pageIndex = 1;
				noneTV.setVisibility(View.GONE);
				swipeRefreshLayout.setRefreshing(true);
				swipeRefreshLayout.setEnabled(false);
				getAttentionList();
			}
		});
	}
	
	/**
	 * Shows the empty-state text only while the list holds no rows.
	 */
	private void checkData(){
		if(list.size() <= 0){
			noneTV.setVisibility(View.VISIBLE);
		}else{
			noneTV.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private void getAttentionList(){
		MineRequest request = new MineRequest();
		// Every reply, whatever its code, stops the refresh spinner and re-enables the swipe.
		request.queryUserActivityList(this.uid, this.pageIndex, this.pageSize, new Handler(new Handler.Callback() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean handleMessage(Message msg) {
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setEnabled(true);
				int what = msg.what;
				Object object = msg.obj;
				switch (what) {
				// Code 300 carries the JSON body; 310 and 311 only release the loading flag, and
				// other codes change nothing beyond the spinner.
				case 300:
					try {
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> totalMap = mapper.readValue(Util.toString(object), Map.class);
						if(Util.toString(totalMap.get("isSuccess")).equals("T")){
							// Page 1 replaces the list, so it is cleared and the adapter notified
							// at once, keeping the ListView from working with a stale count.
							if(pageIndex == 1){
								list.clear();
								adapter.notifyDataSetChanged();
							}

							Map<String, Object> dataMap = (Map<String, Object>) totalMap.get("data");
							list.addAll((List<Map<String, Object>>)dataMap.get("list"));
							checkData();

							// When the page comes back empty, pageIndex and isLoading are both
							// left as they were, so isLoading stays true and further bottom-scroll
							// requests are skipped until a 310/311 reply or a failed parse clears
							// it.
							if(((List<Map<String, Object>>)dataMap.get("list")).size() > 0){
								pageIndex ++;
								adapter.notifyDataSetChanged();
								isLoading = false;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						isLoading = false;
					}
					break;
				case 310:
				case 311:
					isLoading = false;
					break;
				default:
					break;
				}
				return false;
			}
		}));
	}
	
	/**
	 * Switches the swipe gesture on or off for the caller, calling setEnabled only when the state
	 * differs; disabling also stops a running spinner.
	 */
	public void setRefreshEnable(boolean isEnable){
		if(swipeRefreshLayout.isEnabled() != isEnable) {
			swipeRefreshLayout.setEnabled(isEnable);
        }
        if(! isEnable) {
            swipeRefreshLayout.setRefreshing(false);
        } 
    }
	
	/**
	 * Binds each map in list to an item_home_activity row, reusing inflated rows through their
	 * ViewHolder tag.
	 */
	private class FansAdapter extends BaseAdapter{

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
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_home_activity, null);
				holder.activityIV = (ImageView) convertView.findViewById(R.id.activityIV);
				holder.activityTV = (TextView) convertView.findViewById(R.id.activityTV);
				holder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.activityTV.setText(Util.toString(list.get(position).get("activityName")));
			// Keeps the first ten characters of startTime; a value shorter than ten characters
			// makes substring throw.
			holder.timeTV.setText(Util.toString(list.get(position).get("startTime")).substring(0, 10));
			// Loading, empty-URL and failed images all fall back to the icon drawable; RGB_565
			// uses two bytes per pixel instead of the four of ARGB_8888.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon)
			.showImageForEmptyUri(R.drawable.icon)
			.showImageOnFail(R.drawable.icon)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			ImageLoader.getInstance().displayImage(Util.toString(list.get(position).get("picUrl")), holder.activityIV, options);
			return convertView;
		}
		
		private class ViewHolder{
			public ImageView activityIV;
			public TextView activityTV;
			public TextView timeTV;
		}
		
	}
}
