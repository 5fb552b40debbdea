/*
 * Shows a paged list of users enrolled in an activity, with a blank first row reserving the space
 * under the host's header. Pages are requested through ActivityRequest. The reply handler replaces
 * enrollList on page 1 and appends to it otherwise, and ListAdapter renders straight from that
 * shared list. The mNeedLoad flag is set at start, by the enroll-success broadcast and by
 * refreshEnroll, and cleared by each request; it decides when onResume or initData reload page 1.
 * Resting at the bottom after a scroll fetches the next page, and scroll positions are passed to
 * the host ActivityDetailActivity.
 */
package com.sybemex.snailCommune.activity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.nineoldandroids.view.ViewHelper;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseFragment;
import com.sybemex.snailCommune.activity.home.OtherActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.mine.MyActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.ActivityRequest;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.CircularImage;
import com.sybemex.snailCommune.widget.ObservableView.FlexibleSpaceWithImageBaseFragment;
import com.sybemex.snailCommune.widget.ObservableView.ObservableListView;
import com.sybemex.snailCommune.widget.ObservableView.ObservableScrollView;
import com.sybemex.snailCommune.widget.ObservableView.ScrollUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class ActivityEnrollFragment extends FlexibleSpaceWithImageBaseFragment<ObservableScrollView> {
    @Bind(R.id.list_background)
    View listBackground;
    @Bind(R.id.scroll) 
    ObservableListView listview;
    ListAdapter adapter;
    /**
     * Height in pixels of the blank header row, read from the WHITE_VIEW_HEIGHT argument; it stays
     * 0 when that argument is absent.
     */
    int flexibleSpaceImageHeight;
    LoginManager loginManager;
    /**
     * pageIndex is 1-based and names the page last requested. It is rolled back when a later page
     * fails, so the next scroll asks for the same page again.
     */
    int pageIndex = 1, pageSize = 10;
    /**
     * isPrepared turns true only once views are bound, so initData cannot touch listview earlier.
     * isLoading blocks a second next-page request until the handler answers.
     */
    private boolean isPrepared,isLoading = false;
    /**
     * Shared by the reply handler, the scroll listener's page check and ListAdapter. Page 1 swaps
     * in a new list and later pages append to it.
     */
    List<Map<String, Object>> enrollList = new ArrayList<>();
    /**
     * Stays empty unless the host is an ActivityDetailActivity, whose static activityId is copied
     * in initData.
     */
    String activityId = "";

    @Override
    public void onAttach(Activity activity) {
        loginManager = new LoginManager(activity);
        // Registered here and unregistered in onDetach, so the receiver is held only while the
        // fragment is attached.
        activity.registerReceiver(enrollReceiver,new IntentFilter("com.sybemex.snailCommune.enrollSuccess"));
        super.onAttach(activity);
    }
    
    private BroadcastReceiver enrollReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only marks the list stale. The reload happens in the next onResume while visible, or
            // in initData.
            mNeedLoad = true;
        }
    };
    
    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_enroll, container, false);
        ButterKnife.bind(this, view);
        initObservableView(view);
        // Set before lazyLoad so the isPrepared guard in initData can pass now that the views
        // exist.
        isPrepared = true;
        lazyLoad();
        return view;
    }
    
    /**
     * Starts true so the first visible initData loads; pageQueryActivityEnroll clears it on every
     * request.
     */
    private boolean mNeedLoad = true;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 only when something marked the list stale, for example an enrollment
        // broadcast while another screen was in front.
        if (mNeedLoad && isVisible) {
            pageIndex = 1;
            pageQueryActivityEnroll();
        }
    }

    @Override
    protected void initData() {
        // All three must hold. mNeedLoad keeps a second setup from running while the list is still
        // current.
        if (isPrepared && isVisible && mNeedLoad) {
            if (getActivity() instanceof ActivityDetailActivity) {
                activityId = ActivityDetailActivity.activityId;
            }
            pageIndex = 1;
            // A new adapter each time. It reads enrollList directly, so no data is passed in.
            adapter = new ListAdapter(getActivity());
            listview.setAdapter(adapter);
            pageQueryActivityEnroll();
            listview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE:///滚动框停止滑动
                            // The next page is fetched only when the last row is on screen and the
                            // last page was full. With pageSize 10 and pageIndex 2, 20 loaded rows
                            // pass (20 >= 20) and page 3 is requested, while 15 rows mean the end
                            // was reached. getCount includes the padding header row, so
                            // getCount()-1 is the true last position.
                            if (view.getLastVisiblePosition() == view.getCount()-1 && !isLoading
                                    && enrollList.size() >= pageIndex * pageSize) {
                                isLoading = true;
                                ++pageIndex;
                                pageQueryActivityEnroll();
                            }
                            // Glide requests are paused during touch scroll and fling and resumed
                            // here once the list comes to rest.
                            Glide.with(ActivityEnrollFragment.this).onStart();
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:
                        case SCROLL_STATE_FLING:
                            Glide.with(ActivityEnrollFragment.this).onStop();
                            break;
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                }
            });
        }
    }

    private void initObservableView(View view) {
        Bundle args = getArguments();
        if (args != null) {
            // Add padding view for ListHeader
            if (args.containsKey("WHITE_VIEW_HEIGHT")) {
                // A blank row as tall as the header space, so the first enrolled user starts below
                // the header.
                View paddingView = new View(getActivity());
                // This is the same as the padding for the ListHeader
                flexibleSpaceImageHeight = args.getInt("WHITE_VIEW_HEIGHT", 0);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, flexibleSpaceImageHeight);
                paddingView.setLayoutParams(lp);
                paddingView.setClickable(true);
                listview.addHeaderView(paddingView);
                // Hands the fragment_root view group to the list for its touch-interception
                // handling.
                listview.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));
            }
            // Scroll to the specified offset after layout
            if (args.containsKey("ARG_SCROLL_Y")) {
                final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
                ScrollUtils.addOnGlobalLayoutListener(listview, new Runnable() {
                    @Override
                    @SuppressLint("NewApi")
                    public void run() {
                        // Offset within one header height: with scrollY 500 and a 300px header,
                        // offset is 200, so row 0 (the padding row) sits 200px above the top. It
                        // runs from the global-layout listener, after the list has been laid out.
                        int offset = scrollY % flexibleSpaceImageHeight;
                        listview.setSelectionFromTop(0, -offset);
                    }
                });
                // Background and host header are positioned at once, without waiting for layout.
                // With no ARG_SCROLL_Y they start at scroll 0.
                updateFlexibleSpace(scrollY,view);
            } else {
                updateFlexibleSpace(0,view);
            }
        }
        // Runs whether or not arguments were given, so this fragment always receives the list's
        // scroll callbacks.
        listview.setScrollViewCallbacks(this);
    }

    private void pageQueryActivityEnroll(){
        // Cleared before the request so onResume or initData do not start a duplicate load while
        // this one is in flight.
        mNeedLoad = false;
        ActivityRequest request = new ActivityRequest();
        request.pageQueryActivityEnroll(activityId,pageIndex,pageSize,pageQueryActivityEnrollHandler);
    }

    private Handler pageQueryActivityEnrollHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            Object object = msg.obj;
            // Cleared for every reply, error codes included, so the scroll listener can request
            // again.
            isLoading = false;
            closeNetDialog();
            // 300 is handled as a reply body, and 310 and 311 as network errors. Any other code
            // only clears isLoading and the dialog.
            switch (what){
                case 300:
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        // A parse failure, a missing isSuccess or missing data all land in the
                        // catch below and are handled like a failed page.
                        Map<String,Object> map = mapper.readValue((String)object,Map.class);
                        String isSuccess = map.get("isSuccess").toString();
                        if("T".equals(isSuccess)){
                            Map<String,Object> data = (Map<String, Object>) map.get("data");
                            // Page 1 replaces the list object instead of clearing it. The adapter
                            // reads the field, so notifyDataSetChanged picks up the new list.
                            if(pageIndex == 1){
                                enrollList = new ArrayList<>();
                            }
                            enrollList.addAll((List<Map<String,Object>>)data.get("list"));
                            // adapter stays null until initData creates it.
                            if(adapter != null){
                                adapter.notifyDataSetChanged();
                            }
                            if(enrollList.size() == 0){
                                if(pageIndex > 1){
                                }
                            }
                        }else{
                            // Undoes the scroll listener's increment so the failed page is
                            // requested again next time; pageIndex never goes below 1.
                            if (pageIndex > 1) pageIndex--;
                            BaseFragment.showToast(getActivity(), "获取报名用户信息失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (pageIndex > 1) pageIndex--;
                        BaseFragment.showToast(getActivity(), "获取报名用户信息失败");
                    }
                    break;
                case 310:
                case 311:
                    if (pageIndex > 1) pageIndex--;
                    BaseFragment.showToast(getActivity(), "网络错误");
                    break;
            }
        }
    };

    @Override
    public void setScrollY(int scrollY, int threshold) {
        // Returns quietly before the view exists or after the views are unbound.
        View view = getView();
        if (view == null) {
            return;
        }
        if (listview == null) {
            return;
        }
        View firstVisibleChild = listview.getChildAt(0);
        if (firstVisibleChild != null) {
            // At or below threshold the list is offset as one block from row 0. Above it, the
            // first visible child's height serves as a uniform row height: with scrollY 250, rows
            // 100 tall and threshold 200, position is 2 and offset 50.
            int offset = scrollY;
            int position = 0;
            if (threshold < scrollY) {
                int baseHeight = firstVisibleChild.getHeight();
                position = scrollY / baseHeight;
                offset = scrollY % baseHeight;
            }
            listview.setSelectionFromTop(position, -offset);
        }
    }

    @Override
    protected void updateFlexibleSpace(int scrollY, View view) {
        // Translate list background
        ViewHelper.setTranslationY(listBackground, Math.max(0, -scrollY + flexibleSpaceImageHeight));
        // The host is cast to ActivityDetailActivity and passed the new scroll position together
        // with the list.
        ActivityDetailActivity parentActivity = (ActivityDetailActivity) getActivity();
        if (parentActivity != null) {
            parentActivity.onScrollChanged(scrollY,listview);
        }
    }

    /**
     * A non-static inner class, so it reads the fragment's enrollList, loginManager and Glide
     * scope. Every count and item comes from enrollList at the moment of the call.
     */
    public class ListAdapter extends BaseAdapter {
        private LayoutInflater myInflater;

        public ListAdapter(Context context) {
            myInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return enrollList.size();
        }

        @Override    
        public Object getItem(int position) {
            return enrollList.get(position);
        }

        @Override  
        public long getItemId(int position) {
            // Row ids are positions, so they shift when page 1 replaces the list.
            return position;
        }

        @Override    
        public boolean isEnabled(int position) {
            return true;
        }

        @Override    
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag. A new row inflates
            // item_activity_enroll and binds its views once.
            if (convertView == null) {
                convertView = myInflater.inflate(R.layout.item_activity_enroll, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final so the click listener below captures this row's data. Each getView call
            // replaces the listener, so a recycled row never keeps an earlier user's map.
            final Map<String, Object> map = (Map<String, Object>) getItem(position);
            Glide.with(ActivityEnrollFragment.this)
                    .load(Util.toString(map.get("headSmallPicUrl")))
                    .crossFade()
                    .placeholder(R.drawable.default_head)
                    .into(holder.headImg);
            holder.headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a login this opens the login screen, and the viewer's own avatar
                    // opens MyActivity. Any other uid fetches that user's home data first and then
                    // opens OtherActivity with it.
                    if (TextUtils.isEmpty(loginManager.getUid())) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        if (Util.toString(map.get("uid")).equals(loginManager.getUid())) {
                            Intent intent = new Intent(getActivity(), MyActivity.class);
                            getActivity().startActivity(intent);
                        }else {
                            MineRequest request = new MineRequest();
                            // Only a 300 reply whose isSuccess is T opens OtherActivity. Other
                            // codes and parse errors show nothing.
                            request.doQueryOtherUserHomeMsg(Integer.parseInt(loginManager.getUid()), (Integer) map.get("uid"), new Handler(new Handler.Callback() {
                                @SuppressWarnings("unchecked")
                                @Override
                                public boolean handleMessage(Message msg) {
                                    int what = msg.what;
                                    Object obj = msg.obj;
                                    switch (what) {
                                        case 300:
                                            try {
                                                ObjectMapper mapper = new ObjectMapper();
                                                Map<String, Object> tmap = mapper.readValue(Util.toString(obj), Map.class);
                                                if (Util.toString(tmap.get("isSuccess")).equals("T")){
                                                    Map<String, Object> tmap1 = (Map<String, Object>) tmap.get("data");
                                                    Intent intent = new Intent(getActivity(), OtherActivity.class);
                                                    intent.putExtra("dataMap", (Serializable)tmap1);
                                                    getActivity().startActivity(intent);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;

                                    }
                                    return false;
                                }
                            }));
                        }
                    }
                }
            });
            holder.nicknameTxt.setText(Util.toString(map.get("nickname")));
            String sex = Util.toString(map.get("sex"));
            // sex 1 selects the male icon and sex 2 the female icon.
            if(sex.equals("1")){
                holder.sexImg.setImageResource(R.drawable.male_icon);
            }else if(sex.equals("2")){
                holder.sexImg.setImageResource(R.drawable.female_icon);
            }
            String authStatus = Util.toString(map.get("authStatus"));
            // Both branches set visibility because a recycled row may carry the previous user's
            // state. authStatus 2 shows the badge.
            if(authStatus.equals("2")){
                holder.vipImg.setVisibility(View.VISIBLE);
            }else{
                holder.vipImg.setVisibility(View.GONE);
            }
            holder.modelTxt.setText(Util.toString(map.get("modelName")));
            return convertView;
        }

        /**
         * Holds one row's views, filled by its view binder when the row is first inflated.
         */
        class ViewHolder {
            @Bind(R.id.head_img)
            CircularImage headImg;
            @Bind(R.id.nickname_txt)
            TextView nicknameTxt;
            @Bind(R.id.sex_img)
            ImageView sexImg;
            @Bind(R.id.vip_img)
            ImageView vipImg;
            @Bind(R.id.model_txt)
            TextView modelTxt;
            ViewHolder(View view){
                ButterKnife.bind(this,view);
            }
        }
    }
    
    public void refreshEnroll(){
        // When visible, this reloads page 1 now. Otherwise it only marks the list stale for the
        // next onResume or initData.
        if(isVisible){
            pageIndex = 1;
            pageQueryActivityEnroll();
        }else{
            mNeedLoad = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, so the listview check in setScrollY returns early from then
        // on.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onAttach.
        getActivity().unregisterReceiver(enrollReceiver);
    }

    @Override
    public void onDestroy() {
        if (pageQueryActivityEnrollHandler != null) {
            // Drops queued replies so the handler does not touch the list or show toasts after
            // destruction.
            pageQueryActivityEnrollHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
