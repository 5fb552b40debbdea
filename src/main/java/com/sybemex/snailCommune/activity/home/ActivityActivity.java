/*
 * Shows a paged list of activities fetched through HomeRequest. Pull-to-refresh reloads page 1,
 * and stopping a scroll near the bottom fetches the next page. Both paths call queryActivityList
 * with the shared pageIndex and pageSize. The reply arrives in queryActivityListHandler, which
 * parses the JSON string, replaces or extends activityList and notifies ListAdapter, which reads
 * that same list to build rows. Tapping a row opens WebViewActivity on a detail URL built from the
 * row's activityId and the user's uid. pageIndex is raised before a next-page request and lowered
 * again in the handler if that page brought no rows.
 */
package com.sybemex.snailCommune.activity.home;

import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.NosignalActivity;
import com.sybemex.snailCommune.activity.WebViewActivity;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.HomeRequest;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class ActivityActivity extends BaseActivity{
	ListView activity_lv;
	ListAdapter adapter;
	Context mContext;
	SwipeRefreshLayout swipeRefreshLayout;	
	/**
	 * Shared by the adapter, the handler and the click listener; the handler assigns a new list on
	 * page 1, which the adapter sees because it reads this field on every call.
	 */
	List<Map<String, Object>> activityList = new ArrayList<Map<String, Object>>();
	/**
	 * One-based page number sent with each request; the handler also reads it to decide between
	 * replacing and appending rows.
	 */
	int pageIndex = 1;
	int pageSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity);
		mContext = this;
		initView();
		queryActivityList();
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
	
	private void initView() {
		showTop("约活动");
		swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.green);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Going back to page 1 makes the handler replace the list instead of appending to
				// it.
				pageIndex = 1;
				swipeRefreshLayout.setRefreshing(true);
				// Disabling the layout blocks another pull while this request is pending; the
				// handler re-enables it on any reply.
				swipeRefreshLayout.setEnabled(false);
				queryActivityList();
			}
		});
		
		activity_lv = (ListView) findViewById(R.id.activity_lv);
		adapter = new ListAdapter(mContext);
		activity_lv.setAdapter(adapter);
		activity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(mContext, WebViewActivity.class);
				// pos indexes activityList directly because the adapter serves that list in order;
				// the detail page receives the activity id and the current uid as query
				// parameters.
				bundle.putString("url", 
						Variable.SERVER_WEB_URL + "snailcms/Event/Mobile/detail.html" 
						+"?id="+activityList.get(pos).get("activityId").toString()
						+"&uid=" + new LoginManager(mContext).getUid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		activity_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// load the next page when scrolling stops near the end of the list
					if (view.getLastVisiblePosition() >= view.getCount() - 3
							&& !isLoading) {
						isLoading = true;
						pageIndex++;
						queryActivityList();
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				default:
					break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	/**
	 * Set only when the scroll listener starts a request, and cleared by every reply the handler
	 * receives.
	 */
	private boolean isLoading = false;
	private void queryActivityList() {
		HomeRequest req = new HomeRequest();
		req.queryActivityList(pageIndex, pageSize, queryActivityListHandler);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler queryActivityListHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int result = msg.what;
			Object obj = msg.obj;
			
			// The loading state is reset before the switch, so every reply code, including ones no
			// case matches, stops the spinner and allows new requests.
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setEnabled(true);
			isLoading = false;
			closeNetDialog();
			boolean loaded = false;
			switch (result) {
			case 300: {
				try {
					ObjectMapper mapper = new ObjectMapper();
					Map<String, Object> datas = mapper.readValue((String) obj,
							Map.class);
					String isSuccess = datas.get("isSuccess").toString();
					if("T".equals(isSuccess))
					{
						Map<String, Object> data = (Map<String, Object>) datas.get("data");
						//实体集合
						if(pageIndex == 1) {
							activityList = new ArrayList<Map<String,Object>>();
						}
						List<Map<String, Object>> pageList = (List<Map<String, Object>>) data.get("list");
						// Becomes true only when this page held at least one row; the page
						// rollback at the end relies on it.
						loaded = !pageList.isEmpty();
						activityList.addAll(pageList);
						adapter.notifyDataSetChanged();
						// The toast text differs between the first page and later pages.
						if(activityList.size() == 0) {
							if(pageIndex >1) {
								showToast(mContext, "没有其他活动了");
							}else {
								showToast(mContext, "没有查询到活动信息");
							}
						}
					}else
					{
						showToast(mContext, "查询活动信息失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(mContext, "获取活动信息失败");
				}
				break;
			}
			case 310:
			case 311: {
				Intent myintent = new Intent(mContext, NosignalActivity.class);
				startActivity(myintent);
				finish();
				break;
			}
			}
			// Example: a request for page 3 that fails, hits a network code or returns an empty
			// list leaves pageIndex at 2, so the next scroll to the bottom asks for page 3 again.
			// Page 1 is never lowered.
			if (!loaded && pageIndex > 1) {
				pageIndex--;
			}
		}
	};
	
	/**
	 * Reads the outer activityList on every call, so after the handler replaces or extends it,
	 * notifyDataSetChanged is enough to redraw.
	 */
	public class ListAdapter extends BaseAdapter {
		private LayoutInflater myInflater;
		public ListAdapter(Context context)
		{
			myInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount()
		{
			return activityList.size();
		}
		@Override
		public Object getItem(int position)
		{
			return activityList.get(position);
		}
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		@Override
		public boolean isEnabled(int position)
		{
			return true;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			// A new row is inflated only when no recycled view is given; its child views are
			// cached in a ViewHolder stored as the view's tag.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = myInflater.inflate(
						R.layout.item_my_activity, null);
				holder.activity_img = (ImageView) convertView
						.findViewById(R.id.activity_img);
				holder.day_txt = (TextView) convertView.findViewById(R.id.day_txt);
				holder.name_txt = (TextView) convertView.findViewById(R.id.name_txt);
				holder.state_txt = (TextView) convertView.findViewById(R.id.state_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> data = (Map<String, Object>) getItem(position);
			

			//加载图片
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.activity_big_bg) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.activity_big_bg) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.activity_big_bg) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();// 构建完成
			
			// While the picture loads, or if its URL is empty or fails, the activity_big_bg
			// placeholder is shown.
			ImageLoader.getInstance().displayImage(
					Util.toString(data.get("picUrl")),
					holder.activity_img, options);
			// The image may grow to the screen width and up to five times that width in height.
			int width = ActivityActivity.this.getWindowManager()
					.getDefaultDisplay().getWidth();
			holder.activity_img.setMaxWidth(width);
			holder.activity_img.setMaxHeight(5 * width);

			
			String startTime = Util.toString(data.get("startTime"));
			String endTime = Util.toString(data.get("endTime"));
			// In a "yyyy-MM-dd ..." string, characters 5 to 9 are "MM-dd", which becomes "MM月dd",
			// so the label reads "MM月dd日-MM月dd日". Shorter strings would make substring throw, so
			// they are skipped.
			if(startTime.length() >=10 && endTime.length() >= 10) {
				holder.day_txt.setText(startTime.substring(5,10).replace("-", "月")+"日-"+endTime.substring(5,10).replace("-", "月")+"日");
			}
			holder.name_txt.setText(Util.toString(data.get("activityName")));
			// state_txt is shown only when the end time is not after now. If endTime does not
			// match this pattern, the parse exception is caught and the visibility stays as
			// before.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			try {
				Date endDate = df.parse(endTime);
				Date now = new Date();
				if(endDate.after(now)) {
					holder.state_txt.setVisibility(View.GONE);
				}else {
					holder.state_txt.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		public class ViewHolder {
			ImageView activity_img;
			TextView day_txt;
			TextView name_txt;
			TextView state_txt;
		}
	}
}
