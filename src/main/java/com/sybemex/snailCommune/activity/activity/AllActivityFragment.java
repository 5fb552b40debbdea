/*
 * Paged list of all activities with pull-to-refresh and load-more when the user scrolls to the
 * bottom. onCreateView binds the views and calls init. init sets up the listeners, installs the
 * inner ListAdapter over activityList and requests page 1. Every request goes through
 * queryActivityList and returns to queryActivityListHandler. The handler clears the refresh and
 * loading state, replaces the list when pageIndex is 1 and appends otherwise, and steps pageIndex
 * back when a later page fails or is empty. Tapping a row opens ActivityDetailActivity with that
 * row's values.
 */
package com.sybemex.snailCommune.activity.activity;

import android.app.Activity;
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseFragment;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.ActivityRequest;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 全部活动
 */
public class AllActivityFragment extends BaseFragment {
    @Bind(R.id.activity_lv)
    ListView activityLv;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    Context mContext;
    ListAdapter adapter;
    List<Map<String, Object>> activityList = new ArrayList<Map<String, Object>>();
    /**
     * 1-based page number. It is raised before a load-more request and lowered again when that
     * page fails or comes back empty, so the next bottom scroll retries the same page.
     */
    int pageIndex = 1;
    int pageSize = 10;
    /**
     * Set only by the scroll listener and cleared by every handler reply. It stops repeated idle
     * events at the bottom from requesting more pages while one is pending; refresh does not set
     * it.
     */
    private boolean isLoading = false;

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_activity, container, false);
        ButterKnife.bind(this,view);
        init();
        return view;
    }

    /**
     * fragment视图统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page statistics start only while the fragment is visible; onPause ends them under the
        // same condition so start and end stay paired.
        if (!isHidden()) {
            //百度统计
            StatService.onPageStart(mContext, AllActivityFragment.class.getSimpleName());
            MobclickAgent.onPageStart(AllActivityFragment.class.getSimpleName());
        }
    }

    /**
     * 初始化
     */
    private void init() {
        swipeRefreshLayout.setColorSchemeResources(R.color.gray_bg);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 so the handler replaces the list rather than
                // appending. The layout is disabled until the reply arrives, which blocks a second
                // pull.
                pageIndex = 1;
                swipeRefreshLayout.setRefreshing(true);
                swipeRefreshLayout.setEnabled(false);
                queryActivityList();
            }
        });
        adapter = new ListAdapter(mContext);
        activityLv.setAdapter(adapter);
        activityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //查看详情
                Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
                Intent intent = new Intent(mContext, ActivityDetailActivity.class);
                // picHwRatio, activityId and picUrl are read without null checks, so a row missing
                // any of them throws here. The address is passed only when it is present and
                // non-empty.
                double picHwRatio = Double.parseDouble(map.get("picHwRatio").toString());
                intent.putExtra("picHwRatio", picHwRatio);
                intent.putExtra("activityId", map.get("activityId").toString());
                intent.putExtra("picUrl", map.get("picUrl").toString());
                if (map.containsKey("address") && !TextUtils.isEmpty(Util.toString(map.get("address"))))
                    intent.putExtra("address", map.get("address").toString());
                startActivity(intent);
            }
        });
        activityLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        //滚动到底部的时候
                        if (view.getLastVisiblePosition() == (view.getCount() - 1) && !isLoading) {
                            isLoading = true;
                            pageIndex++;
                            queryActivityList();
                        }
                        // Glide requests resume when scrolling stops and pause in every other
                        // scroll state, so images do not load during a fling.
                        Glide.with(AllActivityFragment.this).onStart();
                        break;
                    default:
                        Glide.with(AllActivityFragment.this).onStop();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        queryActivityList();
    }

    /**
     * 分页查询活动列表，未登录时以-1作为UID
     */
    private void queryActivityList() {
        LoginManager loginManager = new LoginManager(mContext);
        ActivityRequest request = new ActivityRequest();
        // An empty uid is sent as -1; any other value must parse as an int.
        request.pageQueryActivity(TextUtils.isEmpty(loginManager.getUid()) ? -1 : Integer.parseInt(loginManager.getUid()),
                pageIndex, pageSize, queryActivityListHandler);
    }

    /**
     * 获取活动列表
     */
    private Handler queryActivityListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            Object object = msg.obj;
            // The null check covers replies that arrive after onDestroyView has unbound the views.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
            }
            isLoading = false;
            closeNetDialog();
            switch (what) {
                case 300: {
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        Map<String, Object> map = mapper.readValue((String) object, Map.class);
                        String isSuccess = map.get("isSuccess").toString();
                        if ("T".equals(isSuccess)) {
                            Map<String, Object> data = (Map<String, Object>) map.get("data");
                            // Page 1 starts a new list, so a refresh drops earlier pages; later
                            // pages are appended to the current list.
                            if (pageIndex == 1)
                                activityList = new ArrayList<>();
                            List<Map<String, Object>> pageList = (List<Map<String, Object>>) data.get("list");
                            activityList.addAll(pageList);
                            adapter.notifyDataSetChanged();
                            // These toasts look at the whole list, not the page. Once earlier
                            // pages hold rows, an empty later page shows no toast and only lowers
                            // pageIndex.
                            if (activityList.size() == 0) {
                                if (pageIndex > 1) {
                                    showToast(mContext, "没有其他活动了");
                                } else {
                                    showToast(mContext, "没有查询到活动信息");
                                }
                            }
                            // For example, if page 3 comes back empty, pageIndex returns to 2 and
                            // the next bottom scroll asks for page 3 again.
                            if (pageList.isEmpty() && pageIndex > 1)
                                pageIndex--;
                        } else {
                            // A failed later page is rolled back so it is requested again; page 1
                            // is never lowered below 1.
                            if (pageIndex > 1)
                                pageIndex--;
                            showToast(mContext, "获取活动信息失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (pageIndex > 1)
                            pageIndex--;
                        showToast(mContext, "获取活动信息失败");
                    }
                    break;
                }
                case 310:
                    if (pageIndex > 1)
                        pageIndex--;
                    showToast(mContext, "网络错误");
                    break;
                case 311:
                    if (pageIndex > 1)
                        pageIndex--;
                    showToast(mContext, "网络错误");
                    break;
            }
        }

    };

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            //百度统计
            StatService.onPageEnd(mContext, AllActivityFragment.class.getSimpleName());
            MobclickAgent.onPageEnd(AllActivityFragment.class.getSimpleName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        if (queryActivityListHandler != null) {
            // Pending replies are dropped so that none is handled after the fragment is destroyed.
            queryActivityListHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Reads the enclosing fragment's activityList field on every call, so it follows the new list
     * object after page 1 replaces it.
     */
    public class ListAdapter extends BaseAdapter {
        private LayoutInflater myInflater;

        public ListAdapter(Context context) {
            myInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return activityList.size();
        }

        @Override
        public Object getItem(int position) {
            return activityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when there is no convertView, and its
            // child views are cached in a ViewHolder stored as the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = myInflater.inflate(R.layout.item_activity, null);
                holder.activity_img = (ImageView) convertView.findViewById(R.id.activity_img);
                holder.day_txt = (TextView) convertView.findViewById(R.id.day_txt);
                holder.name_txt = (TextView) convertView.findViewById(R.id.name_txt);
                holder.state_txt = (TextView) convertView.findViewById(R.id.state_txt);
                holder.state_img = (ImageView) convertView.findViewById(R.id.state_img);
                holder.address_txt = (TextView) convertView.findViewById(R.id.address_txt);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            Map<String, Object> map = (Map<String, Object>) getItem(position);
            Glide.with(AllActivityFragment.this)
                    .load(Util.toString(map.get("picUrl")))
                    .placeholder(R.drawable.activity_big_bg)
                    .crossFade()
                    .into(holder.activity_img);
            // The image may be up to the screen width wide and up to twice that width high.
            int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            holder.activity_img.setMaxWidth(width);
            holder.activity_img.setMaxHeight(width * 2);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            // startTime and endTime are in seconds and are multiplied by 1000 to give the
            // milliseconds that SimpleDateFormat expects.
            long startTime = Long.parseLong(map.get("startTime").toString()) * 1000;
            long endTime = Long.parseLong(map.get("endTime").toString()) * 1000;
            String startDate = sdf.format(startTime);
            String endDate = sdf.format(endTime);
            // When both dates fall in the same year, the end date loses its year prefix:
            // substring(5) skips the four-digit year and its dot, leaving MM.dd. Otherwise both
            // full dates are shown.
            if (startDate.startsWith(endDate.substring(0, 4))) {
                holder.day_txt.setText(startDate + "-" + endDate.substring(5));
            } else {
                holder.day_txt.setText(startDate + "-" + endDate);
            }
            holder.name_txt.setText(Util.toString(map.get("activityName")));
            if (map.containsKey("address") && !TextUtils.isEmpty(Util.toString(map.get("address")))) {
                holder.address_txt.setVisibility(View.VISIBLE);
                holder.address_txt.setText(map.get("address").toString());
            } else
                holder.address_txt.setVisibility(View.GONE);
            // Only status 1, 2 and 3 set the colour and label; any other value leaves whatever the
            // recycled row showed before.
            int status = Integer.parseInt(map.get("status").toString());
            switch (status) {
                case 1: {
                    holder.state_img.setBackgroundColor(getResources().getColor(R.color.gray_bg));
                    holder.state_txt.setText("报名中");
                    break;
                }
                case 2: {
                    holder.state_img.setBackgroundColor(getResources().getColor(R.color.red));
                    holder.state_txt.setText("进行中");
                    break;
                }
                case 3: {
                    holder.state_img.setBackgroundColor(getResources().getColor(R.color.unclickable_gray));
                    holder.state_txt.setText("已结束");
                    break;
                }
            }
            return convertView;
        }


        /**
         * Holds one row's child views, looked up once, so that getView does not call findViewById
         * again when a row is reused.
         */
        public class ViewHolder {
            ImageView activity_img;
            TextView day_txt;
            TextView name_txt;
            TextView state_txt;
            ImageView state_img;
            TextView address_txt;
        }

    }
}
