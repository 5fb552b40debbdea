/*
 * Loads a user's fans list page by page and shows it in a swipe-to-refresh list. The "action"
 * extra decides which user's fans are loaded and what tapping a row does: open a chat, or open a
 * profile, first asking the server for another user's home data. Server replies arrive as Handler
 * messages whose obj is JSON, parsed by Jackson into maps. On what code 300 with isSuccess "T",
 * the rows are appended to list. The list, pageIndex and isLoading are shared by the request
 * method, the response handler, the scroll and refresh listeners and the adapter. All of them run
 * on the main thread.
 */
package com.sybemex.snailCommune.activity.mine;

import android.content.Context;
import android.content.Intent;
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

public class FansFragment extends BaseFragment {
    public int action = CarFriendActivity.ACTION_TO_HOME;
    private Context mContext;
    LoginManager loginManager;
    private List<Map<String, Object>> list;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private FansAdapter adapter;
    /**
     * pageIndex is the 1-based page to ask for next, and each request asks for pageSize rows. uid
     * is the user whose fans are listed.
     */
    private int pageIndex = 1, pageSize = 10, uid;
    /**
     * Set when a scroll to the bottom starts a load, so a second bottom scroll cannot send the
     * same page again.
     */
    private boolean isLoading = false;
    private TextView noneTV;
    int lastBottom = -1;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View convertView = inflater.inflate(R.layout.fragment_refreshable_listview,
                container,
                false);
        mContext = getActivity();
        loginManager = new LoginManager(mContext);
        initView(convertView);
        initData();
        return convertView;
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(AttentionFragment.class.getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AttentionFragment.class.getSimpleName());
    }

    private void initView(View convertView) {
        noneTV = (TextView) convertView.findViewById(R.id.noneTV);
        swipeRefreshLayout = (SwipeRefreshLayout) convertView.findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) convertView.findViewById(R.id.listView);
        swipeRefreshLayout.setColorSchemeResources(R.color.gray_bg);
    }

    private void initData() {
        // With an action other than the two constants, uid stays 0.
        action = getActivity().getIntent().getIntExtra("action" , CarFriendActivity.ACTION_TO_HOME);
        if (action == CarFriendActivity.ACTION_TO_CHAT){
            uid = Integer.parseInt(loginManager.getUid());
        } else if (action == CarFriendActivity.ACTION_TO_HOME){
            uid = getActivity().getIntent().getIntExtra("uid" , 0);
        }
        list = new ArrayList<>();
        // The request goes out before the adapter is created, but its reply comes back through the
        // handler after initData returns, so the adapter exists by the time notifyDataSetChanged
        // runs.
        getFansList();
        adapter = new FansAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (action == CarFriendActivity.ACTION_TO_CHAT) {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("userId", Util.toString(list.get(position).get("uid")));
                    intent.putExtra("nickName", Util.toString(list.get(position).get("nickname")));
                    intent.putExtra("headSmailPicUrl", Util.toString(list.get(position).get("headSmallPicUrl")));
                    startActivity(intent);
                }else if (action == CarFriendActivity.ACTION_TO_HOME){
                    // The two ids are compared as strings; tapping your own row opens MyActivity
                    // and sends no request.
                    if (new LoginManager(mContext).getUid().equals(Util.toString(list.get(position).get("uid")))) {
                        Intent intent = new Intent(mContext, MyActivity.class);
                        startActivity(intent);
                    } else {
                        MineRequest request = new MineRequest();
                        // The row's uid must be an Integer in the parsed map, or this cast throws
                        // ClassCastException.
                        request.doQueryOtherUserHomeMsg(Integer.parseInt(loginManager.getUid()),
                                (Integer)list.get(position).get("uid"),
                                doQueryOtherUserHomeMsgHandler);
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Loads the next page only when scrolling stops with the last row in view,
                        // for example position 9 of a 10-row list.
                        if (view.getLastVisiblePosition() == view.getCount() - 1 && !isLoading) {
                            isLoading = true;
                            getFansList();
                        }
                        // Glide requests are paused while the list moves and resumed when it
                        // settles, so images do not load during a fling.
                        Glide.with(FansFragment.this).onStart();
                        break;
                    case SCROLL_STATE_FLING:
                    case SCROLL_STATE_TOUCH_SCROLL:
                    default:
                        Glide.with(FansFragment.this).onStop();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the handler clear the old rows before adding the new
                // ones. Disabling the layout blocks another pull until a reply re-enables it.
                pageIndex = 1;
                noneTV.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(true);
                swipeRefreshLayout.setEnabled(false);
                getFansList();
            }
        });
    }

    private void checkData() {
        if (list.size() <= 0) {
            noneTV.setVisibility(View.VISIBLE);
        } else {
            noneTV.setVisibility(View.GONE);
        }
    }

    /**
     * On success, passes the other user's data map to OtherActivity. A parse failure or a failed
     * isSuccess opens nothing.
     */
    Handler doQueryOtherUserHomeMsgHandler = new Handler(new Handler.Callback(){
         @Override
         public boolean handleMessage(Message msg) {
             int what = msg.what;
             Object object = msg.obj;
             Map<String, Object> totalMap;
             Map<String , Object> dataMap;
             switch(what){
                 case 300:
                     try{
                         ObjectMapper mapper = new ObjectMapper();
                         totalMap = mapper.readValue(Util.toString(object), Map.class);
                         if(Util.toString(totalMap.get("isSuccess")).equals("T")){
                             dataMap = (Map<String, Object>) totalMap.get("data");
                             Intent intent = new Intent(mContext,
                                     OtherActivity.class);
                             intent.putExtra("dataMap", (Serializable)dataMap);
                             startActivity(intent);
                         }
                     }catch(Exception e){
                         e.printStackTrace();
                     }
                     break;
             }
           // Returning false lets Handler.handleMessage run after this callback.
           return false;
         }
    });

    private void getFansList() {
        MineRequest request = new MineRequest();
        request.queryMyFansList(uid, pageIndex, pageSize, queryMyFansListHandler);
    }

    Handler queryMyFansListHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every reply, success or not, stops the spinner and turns pull-to-refresh back on.
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
            int what = msg.what;
            Object object = msg.obj;
            Map<String, Object> totalMap;
            switch (what) {
                case 300:
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        totalMap = mapper.readValue(Util.toString(object), Map.class);
                        if (Util.toString(totalMap.get("isSuccess")).equals("T")) {
                            // Clearing happens only once a successful first-page reply arrives, so
                            // on refresh the old rows stay shown until then.
                            if (pageIndex == 1) {
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                            Map<String, Object> dataMap;
                            dataMap = (Map<String, Object>) totalMap.get("data");
                            list.addAll((List<Map<String, Object>>) dataMap.get("list"));

                            checkData();
                            // pageIndex advances only when the page has rows; for example, 10 rows
                            // on page 1 make the next request page 2. An empty page leaves
                            // pageIndex and isLoading unchanged, so later bottom scrolls send no
                            // further requests.
                            if (((List<Map<String, Object>>) dataMap.get("list")).size() > 0) {
                                pageIndex += 1;
                                adapter.notifyDataSetChanged();
                                isLoading = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isLoading = false;
                    }
                    break;
                // These codes only clear isLoading; the list and pageIndex stay as they were.
                case 310:
                case 311:
                    isLoading = false;
                    break;
            }
            return false;
        }
    });

    @Override
    public void onDestroy() {
        // Dropping pending messages keeps replies that arrive after destruction from touching
        // views or starting activities.
        if (queryMyFansListHandler != null) {
            queryMyFansListHandler.removeCallbacksAndMessages(null);
        }
        if(doQueryOtherUserHomeMsgHandler!=null){
            doQueryOtherUserHomeMsgHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Reads the fragment's list directly, so every change to list must be followed by
     * notifyDataSetChanged.
     */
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
            ViewHolder holder;
            // Recycled rows reuse the holder stored in the view's tag instead of calling
            // findViewById again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_attention_and_fans, null);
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
            // Each row must carry a vehicleMap; a missing one makes the next calls throw
            // NullPointerException.
            Map<String, Object> vehicleMap = (Map<String, Object>) list.get(position).get("vehicleMap");
            holder.nicknameTV.setText(Util.toString(list.get(position).get("nickname")));
            holder.carTV.setText(Util.toString(vehicleMap.get("modelName")));
            holder.signTV.setText(Util.toString(list.get(position).get("signature")));
            // The car badge shows only when authStatus is "2". INVISIBLE keeps its space, so the
            // row layout does not shift.
            holder.carImg.setVisibility(Util.toString(vehicleMap.get("authStatus")).equals("2") ? View.VISIBLE : View.INVISIBLE);
            // A sex of "2" shows the female icon, and any other value, including a missing one,
            // shows the male icon.
            holder.sexImg.setImageDrawable(Util.toString(list.get(position).get("sex")).equals("2") ? getResources().getDrawable(R.drawable.female_icon)
                    : getResources().getDrawable(R.drawable.male_icon));
            // Loading through Glide with this fragment ties the request to the fragment's
            // lifecycle. The placeholder covers the image until the picture arrives.
            Glide.with(FansFragment.this).load(Util.toString(list.get(position).get("headPicUrl")))
                    .crossFade().placeholder(R.drawable.default_head).into(holder.headImg);
            return convertView;
        }

        private class ViewHolder {
            public TextView nicknameTV;
            public TextView carTV;
            public ImageView sexImg;
            public TextView signTV;
            public CircularImage headImg;
            public ImageView carImg;
        }
    }
}
