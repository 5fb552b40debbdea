/*
 * Shows a pull-to-refresh list of nearby users, fetched from the server by the stored location and
 * a sex filter, and opens a user's profile when a row is tapped. onCreate stores the activity in a
 * static field so NearFriendSelectSexDialog can write the chosen filter back through
 * getInstance().setSex. Dismissing that dialog starts a new fetch. getUserByCircum sends the
 * request with Variable.lng/lat and the current sex. getUserByCircumHandler then replaces the list
 * field and notifies ListAdapter, which reads that same field on every call. Status codes 310/311
 * send the user to NosignalActivity.
 */
package com.sybemex.snailCommune.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.NosignalActivity;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.mine.MyActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.HomeRequest;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.CircularImage;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class NearCarActivity extends BaseActivity {
    private Context mContext;

    private TextView noneTV;

    /**
     * Rows from the server as parsed JSON maps. The field starts as an empty list in initData and
     * is replaced whole by the response handler, so the adapter must always read this field rather
     * than keep its own reference.
     */
    private List<Map<String, Object>> list;
    private ListAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;

    // 0 不限，1 男，2 女
    private int sex = 0;

    /**
     * Set in onCreate and never cleared. The dialog reaches the activity only through this field,
     * so the dialog has to be opened after onCreate has run.
     */
    private static NearCarActivity sInstance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_car);
        this.mContext = this;
        // This must be set before the filter dialog is shown, because the dialog's option clicks
        // call getInstance().setSex.
        sInstance = this;
        initView();
        initData();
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
        this.showTop("周边牛友", R.drawable.top_more_icon, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NearFriendSelectSexDialog dialog =
                        new NearFriendSelectSexDialog(NearCarActivity.this.mContext);
                // Marks the currently stored filter in the dialog before it appears.
                dialog.setSex(NearCarActivity.this.sex);
                dialog.show();
                // Any dismissal reloads the list with whatever sex value is stored at that moment,
                // including a dismissal by the close button with no new choice.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        NearCarActivity.this.getUserByCircum();
                        // The spinner is started through post so it runs after the view has been
                        // laid out; the response handler turns it off again.
                        NearCarActivity.this.swipeRefreshLayout.post(new Runnable() {

                            @Override
                            public void run() {
                                NearCarActivity.this.swipeRefreshLayout.setRefreshing(true);
                            }
                        });
                    }
                });
            }
        });
        this.noneTV = (TextView) findViewById(R.id.noneTV);
        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        this.listView = (ListView) findViewById(R.id.listView);
        this.swipeRefreshLayout.setColorSchemeResources(R.color.gray_bg);
    }

    private void initData() {
        this.list = new ArrayList<Map<String, Object>>();
        // The request starts before the adapter exists. This works because the reply is delivered
        // later as a message on the main thread, after initData has returned. By then the adapter
        // is set over the same list field.
        this.getUserByCircum();

        this.adapter = new ListAdapter();
        this.listView.setAdapter(this.adapter);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Map<String, Object> map =
                        (Map<String, Object>) NearCarActivity.this.adapter
                                .getItem(position);
                String myUid =
                        new LoginManager(NearCarActivity.this.mContext).getUid();
                // The row's uid is compared as a string with the logged-in uid; a match opens the
                // user's own page without a server call.
                if (myUid.equals(map.get("uid").toString())) {
                    Intent intent =
                            new Intent(NearCarActivity.this.mContext,
                                    MyActivity.class);
                    NearCarActivity.this.startActivity(intent);
                } else {
                    MineRequest request = new MineRequest();
                    // Both uids are parsed to int, so a non-numeric uid throws
                    // NumberFormatException here.
                    request.doQueryOtherUserHomeMsg(Integer
                            .parseInt(new LoginManager(
                                    NearCarActivity.this.mContext).getUid()),
                            Integer.parseInt(map.get("uid").toString()),
                            new Handler(new Handler.Callback() {

                                @Override
                                public boolean handleMessage(Message msg) {
                                    int returnStatus = msg.what;
                                    Object returnObj = msg.obj;
                                    switch (returnStatus) {
                                        // The reply is parsed as a JSON map. OtherActivity opens
                                        // only when isSuccess is "T", carrying the "data" map as
                                        // the "dataMap" extra. Any other isSuccess value does
                                        // nothing. A parse error or a missing key shows the
                                        // failure toast.
                                        case 300:// 成功
                                            try {
                                                ObjectMapper objectMapper =
                                                        new ObjectMapper();
                                                Map<String, Object> maps =
                                                        objectMapper
                                                                .readValue(
                                                                        (String) returnObj,
                                                                        Map.class);
                                                String isSuccess =
                                                        maps.get("isSuccess")
                                                                .toString();
                                                if ("T".equals(isSuccess)) {
                                                    Map<String, Object> dataMap =
                                                            (Map<String, Object>) maps
                                                                    .get("data");
                                                    Intent intent =
                                                            new Intent(
                                                                    NearCarActivity.this.mContext,
                                                                    OtherActivity.class);
                                                    intent.putExtra("dataMap",
                                                            (Serializable) dataMap);
                                                    NearCarActivity.this
                                                            .startActivity(intent);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                showToast(
                                                        NearCarActivity.this.mContext,
                                                        "获取该用户信息失败");
                                            }
                                            break;
                                        // On 310/311 the list screen stays open underneath
                                        // NosignalActivity; the list-loading handler, by contrast,
                                        // also finishes the activity.
                                        case 310: // 网络异常
                                        case 311:
                                            Intent intent =
                                                    new Intent(
                                                            NearCarActivity.this.mContext,
                                                            NosignalActivity.class);
                                            NearCarActivity.this
                                                    .startActivity(intent);
                                            break;
                                    }
                                    return false;
                                }
                            }));
                }
            }
        });

        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Glide requests are paused while the list moves and resumed once it is idle, so
                // scrolling does not start image loads for rows that only flash past.
                switch (scrollState) {
                // 当不滚动时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    Glide.with(NearCarActivity.this).onStart();
                    break;
                default:
                    Glide.with(NearCarActivity.this).onStop();
                    break;
                }
            }
        });

        this.swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // The empty-state label is hidden during a refresh; the handler shows it
                        // again if the new result is empty.
                        NearCarActivity.this.noneTV.setVisibility(View.GONE);
                        NearCarActivity.this.getUserByCircum();
                    }
                });
    }

    private void getUserByCircum() {
        // A coordinate of exactly 0 counts as no location fix yet, and no request is sent.
        if (Variable.lng == 0 || Variable.lat == 0) {
            showToast(this.mContext, "暂未获取定位信息，请稍后重试");
            return;
        }
        HomeRequest homeRequest = new HomeRequest();
        // The filter value 0, 1 or 2 is sent as given. The response arrives on
        // getUserByCircumHandler.
        homeRequest.getUserByCircum(Integer.parseInt(new LoginManager(
                this.mContext).getUid()),
                Variable.lng, Variable.lat, this.sex,
                this.getUserByCircumHandler);
    }

    public static NearCarActivity getInstance() {
        return sInstance;
    }

    /**
     * Only stores the value and does not fetch. The reload comes from the dialog's dismiss
     * listener in initView.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Created during field initialisation on the main thread, so its callback runs on the UI
     * thread and may touch views directly.
     */
    Handler getUserByCircumHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int returnStatus = msg.what;
            Object returnObj = msg.obj;
            // The spinner is stopped first, for every status code, including codes the switch does
            // not handle.
            NearCarActivity.this.swipeRefreshLayout.setRefreshing(false);
            switch (returnStatus) {
            case 300:// 成功
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    Map<String, Object> maps =
                            objectMapper.readValue((String) returnObj,
                                    Map.class);
                    String isSuccess = maps.get("isSuccess").toString();
                    if ("T".equals(isSuccess)) {
                        // "dataList" is cast to ArrayList of maps. If the key is absent, size()
                        // below throws a NullPointerException, which the catch turns into the
                        // failure toast.
                        NearCarActivity.this.list =
                                (ArrayList<Map<String, Object>>) maps
                                        .get("dataList");
                        // An empty result still calls notifyDataSetChanged so that rows from the
                        // previous load are cleared while the empty label shows.
                        if (NearCarActivity.this.list.size() <= 0) {
                            NearCarActivity.this.noneTV
                                    .setVisibility(View.VISIBLE);
                            NearCarActivity.this.adapter.notifyDataSetChanged();
                            return false;
                        }
                        NearCarActivity.this.noneTV.setVisibility(View.GONE);
                        NearCarActivity.this.adapter.notifyDataSetChanged();
                    } else {
                        showToast(NearCarActivity.this.mContext, "刷新失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(NearCarActivity.this.mContext, "刷新失败");
                }
                break;

            case 310: // 网络异常
            case 311:
                Intent intent =
                        new Intent(NearCarActivity.this.mContext,
                                NosignalActivity.class);
                NearCarActivity.this.startActivity(intent);
                // The list screen is closed after NosignalActivity is started, so returning from
                // it does not come back here.
                NearCarActivity.this.finish();
                break;
            }
            return false;
        }
    });

    /**
     * Reads NearCarActivity.this.list on every call, so reassigning that field plus
     * notifyDataSetChanged is enough to show a new result.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return NearCarActivity.this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return NearCarActivity.this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id; ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when no recycled one is given; recycled views keep
            // their child views in the ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView =
                        View.inflate(NearCarActivity.this.mContext,
                                R.layout.item_near_car, null);
                holder.head_img =
                        (CircularImage) convertView.findViewById(R.id.head_img);
                holder.sex_img =
                        (ImageView) convertView.findViewById(R.id.sex_img);
                holder.nickname_txt =
                        (TextView) convertView.findViewById(R.id.nickname_txt);
                holder.sign_txt =
                        (TextView) convertView.findViewById(R.id.sign_txt);
                holder.model_txt =
                        (TextView) convertView.findViewById(R.id.model_txt);
                holder.vip_img = (ImageView) convertView.findViewById(R.id.vip_img);
                holder.distance_tv = (TextView) convertView.findViewById(R.id.distance_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> map =
                    (Map<String, Object>) this.getItem(position);
            // The default head image shows until the remote picture loads, or if it fails.
            Glide.with(NearCarActivity.this).load(Util.toString(map.get("headPicUrl")))
                    .crossFade().placeholder(R.drawable.default_head)
                    .into(holder.head_img);
            holder.nickname_txt.setText(Util.toString(map.get("nickname")));
            // An empty signature falls back to the default_sign string resource.
            holder.sign_txt.setText(Util.isStringEmpty(Util.toString(map.get("signature"))) ?
                    getResources().getString(R.string.default_sign) : Util.toString(map.get("signature")));
            holder.model_txt.setText(Util.toString(map.get("brandName")) + " "
                    + Util.toString(map.get("modelName")));

            // The VIP badge is shown when authStatus ends in "2", for example "2". It is hidden
            // otherwise, so a recycled row does not keep a badge from another user.
            if (Util.toString(map.get("authStatus")).endsWith("2")) {
                holder.vip_img.setVisibility(View.VISIBLE);
            } else {
                holder.vip_img.setVisibility(View.GONE);
            }

            // Only values 1 and 2 pick an icon.
            int sex = Integer.parseInt(map.get("sex").toString());
            if (sex == 1) {
                holder.sex_img.setImageResource(R.drawable.male_icon);
            } else if (sex == 2) {
                holder.sex_img.setImageResource(R.drawable.female_icon);
            }
            // Distance is shown only when the stored latitude Variable.lat equals the current
            // Variable.location latitude; otherwise the text is cleared.
            if (Variable.location.getLatitude() == Variable.lat) {
				try {
					double lat = Double.parseDouble(map.get("lat").toString());
					double lng = Double.parseDouble(map.get("lng").toString());

					// Straight-line distance in metres between the stored position and the row's
					// lat/lng. A missing or non-numeric coordinate is caught below and leaves the
					// text as it was.
					double distance = DistanceUtil.getDistance(new LatLng(
							Variable.lat, Variable.lng), new LatLng(lat, lng));
					if (distance >= 0) {
						// 保留1位小数，公里
						distance = Math.floor(distance / 100) / 10;
						holder.distance_tv.setText(distance + "km");
					}
				} catch (Exception e) {
					// A parse failure is only logged, and the row is still returned.
					e.printStackTrace();
				}
            } else {
            	holder.distance_tv.setText("");
            }

            return convertView;
        }

        /**
         * Holds a row's child views so a recycled row is not searched again with findViewById.
         */
        class ViewHolder {
            CircularImage head_img;
            ImageView sex_img;
            TextView nickname_txt;
            TextView sign_txt;
            TextView model_txt;
            ImageView vip_img;
            TextView distance_tv;
        }

    }

    @Override
    protected void onDestroy() {
        // Pending list responses are dropped so the handler cannot touch views or start activities
        // after the activity is destroyed.
        if (this.getUserByCircumHandler != null) {
            this.getUserByCircumHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
