/*
 * Shows the signed-in user's prizes as a paged list that supports pull-to-refresh and loads more
 * when scrolled to the bottom. Every load goes through queryEntityCollectList, which sends the
 * current pageIndex and pageSize with the user id. The response comes back as a message to
 * queryEntityCollectListHandler, which stops the refresh spinner, merges the page into prizeList
 * and notifies ListAdapter. The adapter binds rows straight from prizeList. Tapping a row opens
 * PrizeDetailActivity with that row's map.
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

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.NosignalActivity;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class MyPrizeActivity extends BaseActivity {

    Context mContext;
    /**
     * 下拉刷新
     */
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Reads rows directly from prizeList, so any change to the list must be followed by
     * notifyDataSetChanged.
     */
    ListAdapter adapter;
    ListView listview;

    /**
     * Holds every page loaded so far, in order. A response for page 1 replaces the contents, and
     * each later page is appended.
     */
    List<Map<String, Object>> prizeList = new ArrayList<Map<String, Object>>();

    /**
     * The 1-based number of the next page to request. Refresh resets it to 1, and a successful
     * response moves it forward.
     */
    int pageIndex = 1;
    int pageSize = 10;

    /**
     * Set while a load-more request is pending, so that repeated idle events at the bottom don't
     * send the same page twice. The handler clears it on every response.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_prize);

        mContext = MyPrizeActivity.this;

        // Views must exist before the first query, because the handler uses swipeRefreshLayout and
        // adapter.
        initView();

        // 获取奖品信息
        queryEntityCollectList();

        // Posting defers showing the spinner until the view has been attached and laid out. The
        // handler hides it again when the first response arrives.
        swipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);

            }
        });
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
        showTop("我的奖品");

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.gray_bg);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Going back to page 1 makes the handler clear prizeList before adding the new
                // rows, instead of appending duplicates.
                pageIndex = 1;
                swipeRefreshLayout.setRefreshing(true);
                // Swiping stays disabled until the handler re-enables it, which blocks a second
                // refresh while one is in flight.
                swipeRefreshLayout.setEnabled(false);

                queryEntityCollectList();
            }
        });

        listview = (ListView) findViewById(R.id.listview);

        adapter = new ListAdapter(mContext);
        listview.setAdapter(adapter);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 数据已经滚动到底部
                        if (view.getLastVisiblePosition() == view.getCount() - 1
                                && !isLoading) {
                            isLoading = true;
                            queryEntityCollectList();
                        }
                        // Glide requests are paused during scrolling and resumed once the list is
                        // idle.
                        Glide.with(MyPrizeActivity.this).onStart();
                        break;
                    default:
                        Glide.with(MyPrizeActivity.this).onStop();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mContext, PrizeDetailActivity.class);
                Bundle bundle = new Bundle();
                // Passes the row's map under the key "map". The cast requires that map to be
                // Serializable, or putSerializable fails.
                bundle.putSerializable("map", (Serializable) adapter.getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

    }

    /**
     * Chooses a target activity by view id. Any other id starts nothing.
     */
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.cash_ll:
                intent = new Intent();
                intent.setClass(mContext, MyCashActivity.class);
                startActivity(intent);
                break;

            case R.id.oil_ll:
                intent = new Intent();
                intent.setClass(mContext, MyOilActivity.class);
                startActivity(intent);
                break;

        }
    }

    private Handler queryEntityCollectListHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int responseCode = msg.what;
            Object responseObj = msg.obj;
            SwipeRefreshLayout sw = swipeRefreshLayout;
            // The spinner, swipe state, dialog and isLoading are reset before the result is
            // inspected. That way they recover whatever the response code is, even if parsing
            // later fails.
            sw.setRefreshing(false);
            sw.setEnabled(true);
            closeNetDialog();
            isLoading = false;

            switch (responseCode) {
                // Code 300 carries the JSON body as a String. It is parsed into a Map, and rows
                // are used only when isSuccess is "T".
                case 300:
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();
                        Map<String, Object> map =
                                objectMapper.readValue((String) responseObj, Map.class);
                        String isSuccess = map.get("isSuccess").toString();
                        if ("T".equals(isSuccess)) {
                            Map<String, Object> dataMap =
                                    (Map<String, Object>) map.get("data");

                            if (pageIndex == 1) {
                                prizeList.clear();
                            }
                            // The page's rows sit under data.list. If the list or its keys are
                            // missing, the exception is caught below and the view stays unchanged.
                            prizeList.addAll((List<Map<String, Object>>) dataMap.get("list"));
                            int size = prizeList.size();
                            // This checks the total accumulated size, not the size of this page.
                            // For example, if page 1 returns 10 rows, size is 10 and the next
                            // request asks for page 2.
                            if (size != 0) {
                                pageIndex = pageIndex + 1;
                            }
                            adapter.notifyDataSetChanged();

                        }
                    } catch (Exception e) {
                        // A malformed response is only logged, and the list keeps its current
                        // rows.
                        e.printStackTrace();

                    }
                    break;
                // Codes 310 and 311 both replace this screen with NosignalActivity.
                case 310:
                case 311:
                    Intent intent = new Intent(MyPrizeActivity.this, NosignalActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }

        ;
    };

    private void queryEntityCollectList() {
        MineRequest mine = new MineRequest();
        // The uid must be numeric text, otherwise Integer.parseInt throws before any request is
        // sent. The result is delivered later to the handler, not returned.
        mine.queryEntityCollectList(Integer.parseInt(new LoginManager(mContext).getUid()), pageIndex, pageSize, queryEntityCollectListHandler);
    }

    public class ListAdapter extends BaseAdapter {
        private LayoutInflater myInflater;

        public ListAdapter(Context context) {
            myInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return prizeList.size();
        }

        @Override
        public Object getItem(int position) {
            return prizeList.get(position);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // A new row is inflated only when there is no recycled view. The holder is stored
                // in the tag so findViewById runs once per row view.
                convertView = myInflater.inflate(R.layout.item_prize, null);
                holder.prize_img = (ImageView) convertView.findViewById(R.id.prize_img);
                holder.prize_name_txt = (TextView) convertView.findViewById(R.id.prize_name_txt);
                holder.exchange_name_txt = (TextView) convertView.findViewById(R.id.exchange_name_txt);
                holder.exchange_content_txt = (TextView) convertView.findViewById(R.id.exchange_content_txt);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, Object> map = (Map<String, Object>) getItem(position);

            // entityPicUrl must be present, because toString on a missing value throws here. The
            // placeholder shows until the image loads.
            Glide.with(MyPrizeActivity.this)
                    .load(map.get("entityPicUrl").toString())
                    .crossFade()
                    .placeholder(R.drawable.activity_small_bg)
                    .into(holder.prize_img);
            holder.prize_name_txt.setText(Util.toString(map.get("entityName")));
            String isGet = Util.toString(map.get("isGet"));
            // When isGet is "1", the row shows the redemption time in light gray. Any other value
            // shows the redemption code in red. Both branches set the label, the text and the
            // color, so a recycled row never keeps the previous row's state.
            if ("1".equals(isGet)) {
                holder.exchange_name_txt.setText("兑换时间:");
                holder.exchange_content_txt.setText(Util.toString(map.get("getTime")));
                holder.exchange_content_txt.setTextColor(getResources().getColor(R.color.light_gray));
            } else {
                holder.exchange_name_txt.setText("兑换码:");
                holder.exchange_content_txt.setText(Util.toString(map.get("codeNum")));
                holder.exchange_content_txt.setTextColor(getResources().getColor(R.color.red));
            }
            return convertView;
        }

        /**
         * Caches one row's child views so a recycled view can be rebound without looking them up
         * again.
         */
        public class ViewHolder {
            ImageView prize_img;
            TextView prize_name_txt;
            TextView exchange_name_txt;
            TextView exchange_content_txt;
        }
    }

    @Override
    protected void onDestroy() {
        // If MainActivity.getInstance() returns null, MainActivity is started in a cleared task,
        // so closing this screen leaves the user in the main screen.
        if (MainActivity.getInstance() == null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        if (queryEntityCollectListHandler != null) {
            // Passing null drops every pending callback and message, so a late response is not
            // delivered to the handler after this activity has been destroyed.
            queryEntityCollectListHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

}
