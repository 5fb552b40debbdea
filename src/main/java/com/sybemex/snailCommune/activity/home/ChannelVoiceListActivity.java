/*
 * Channel list screen. It loads the current user's channels from the local database and plays a
 * channel's unread voices when its pause control is clicked. Channels load only after the base
 * class has bound the playback service. A click configures the shared VoiceController with the
 * channel id, stops the current playback, queries unread ids off the main thread and enqueues
 * them. A ReadedEvent from EventBus lowers the matching channel's unread count, and both back
 * paths return to MainActivity with a reload action.
 */
package com.sybemex.snailCommune.activity.home;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.Bind;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.adapter.ChannelVoiceListAdapter;
import com.sybemex.snailCommune.db.DBInterface;
import com.sybemex.snailCommune.jobs.SimpleBackgroundTask;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.channel.ChannelInfo;
import com.sybemex.snailCommune.model.events.ReadedEvent;
import com.sybemex.snailCommune.support.VoiceConfig;
import com.sybemex.snailCommune.support.VoiceController;
import com.sybemex.snailCommune.util.ItemClickSupport;
import com.sybemex.snailCommune.widget.DividerDecoration;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 蜗牛公社的  Channel  下面的具体的 item  Channel详细页面
 */
public class ChannelVoiceListActivity extends BaseVoiceListActivity implements ItemClickSupport.OnItemClickListener,ChannelVoiceListAdapter.Clicklistener {
    private static final String TAG = ChannelVoiceListActivity.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Filled by the generated binder during ButterKnife.bind in the base onCreate, before
     * setUpView uses it.
     */
    @Bind(R.id.channel_voice_recycler_view)
    RecyclerView mRecyclerView;
    private ChannelVoiceListAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private VoiceController voiceController;
    private DBInterface dbInterface;

    @Override
    protected void initialization() {
        // This runs before setUpView and long before getData, so loginManager and dbInterface are
        // ready when the query runs.
        init();
        initActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the calls in onPause.
        StatService.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPause(this);
    }

    //设置页面
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_channel_voice_list);
    }

    //初始化
    private void init() {
        voiceController = VoiceController.getInstance();
        dbInterface = DBInterface.instance();
        loginManager = new LoginManager(this);
        // Registration is needed for onEventMainThread to receive ReadedEvent; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
    }

    //初始化actionbar
    private void initActionBar() {
        String str = getString(R.string.channel_voice_list);
        showTop(str);
    }

    //设置布局
    @Override
    protected void setUpView() {
        mAdapter = new ChannelVoiceListAdapter(ChannelVoiceListActivity.this);
        layoutManager = new LinearLayoutManager(ChannelVoiceListActivity.this,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerDecoration(ChannelVoiceListActivity.this, getResources().getDrawable(R.drawable.shape_horizontal_transport_divider)));
        mRecyclerView.setAdapter(mAdapter);
        // Row clicks reach onItemClicked, which does nothing; playback starts from the adapter's
        // onPauseClick callback.
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(ChannelVoiceListActivity.this);
    }

    //获取本地数据
    @Override
    protected void getData() {
        new SimpleBackgroundTask<List<ChannelInfo>>(ChannelVoiceListActivity.this) {
            @Override
            protected List<ChannelInfo> onRun() {
                // The stored uid string is parsed as an int to key the channel query.
                int userUid = Integer.valueOf(loginManager.getUid());
                return dbInterface.queryChannelList(userUid);
            }

            @Override
            protected void onSuccess(List<ChannelInfo> result) {
                mAdapter.addAll(result);
            }
        }.execute();
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
    }


    /**
     * 加载语音列表
     */
    public void loadUnReadVoiceList(final ChannelInfo channelInfo, final int position) {
        new SimpleBackgroundTask<List<Long>>(ChannelVoiceListActivity.this) {

            @Override
            protected List<Long> onRun() {
                // Runs in onRun, so the query for unread ids of this user's channel stays off the
                // UI thread.
                return dbInterface.queryUnReadPkIdsByChannel(Integer.valueOf(loginManager.getUid()), channelInfo.getChannelId());
            }

            @Override
            protected void onSuccess(List<Long> result) {
                Log.i(TAG, "@@@@@@@@@@@" + result.toString());
                // The ids are enqueued first, and playback opens only if the playlist is
                // non-empty. A channel with no unread voices stays silent after the earlier stop.
                voiceController.enqueue(result);
                if (voiceController.getmPlayList().size() > 0) {
                    VoiceController.getInstance().openCurrentVoice();
                }
            }
        }.execute();
    }

    private void stopPlay() {
        VoiceController.getInstance().stopPlay();
    }

    //根据 channelId 查找 position
    public int findPositionByChannelId(long channelId) {
        // -1 means not found. The loop does not break, so with duplicate channel ids the last
        // match wins.
        int position = -1;
        ArrayList<ChannelInfo> channelInfos = mAdapter.getAll();
        for (int i = 0; i < channelInfos.size(); i++) {
            ChannelInfo channelInfo = channelInfos.get(i);
            if (channelId == channelInfo.getChannelId()) {
                position = i;
            }
        }
        return position;
    }

    private void configVoiceControl(final ChannelInfo item) {
        //将channelId 传递到 VoiceConfig
        VoiceConfig voiceConfig = VoiceConfig.createDefault(getApplicationContext(), item.getChannelId());
        // The controller receives this channel's config before stopPlay and the new queue load
        // run.
        voiceController.config(voiceConfig);
    }


    //移除当前的选中的item，目前不做处理，始终返回false
    private boolean removeSelectItem(ChannelInfo item, int position) {
        // It always returns false, so onPauseClick always goes on to load the unread list.
        return false;
    }

    @Override
    public void onPauseClick(int position) {
        final ChannelInfo item = mAdapter.getItem(position);
        configVoiceControl(item);
        // Until the service is bound, a click only reconfigures the controller and plays nothing.
        if (null != mediaPlaybackService) {
            stopPlay();
            if (!removeSelectItem(item, position))
                loadUnReadVoiceList(item, position);
        }
    }

    public void onEventMainThread(ReadedEvent event) {
        long channelId = event.getChannelId();
        //定位到该换条
        int position = findPositionByChannelId(channelId);
        // Events for channels not in the list are ignored.
        if (position >= 0) {
            ArrayList<ChannelInfo> channelInfos = mAdapter.getAll();
            ChannelInfo channelInfo = channelInfos.get(position);
            int count = channelInfo.getUnReadCount();
            // Clamped at zero, e.g. a count of 0 stays 0 instead of becoming -1.
            count = Math.max(count - 1, 0);//防止负数
            channelInfo.setUnReadCount(count);
        }
    }


    @Override
    protected void goBack() {
        super.goBack();
        // MainActivity opens with the reload action after either back path.
        skipMain();
    }

    //back至MainActivity 请求刷新数据
    private void skipMain() {
        Intent intent = new Intent(ChannelVoiceListActivity.this, MainActivity.class);
        intent.setAction("reload_home_fragment_data");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        skipMain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The click support is detached here, and the base onDestroy has already unbound the
        // service.
        ItemClickSupport.removeFrom(mRecyclerView);
        EventBus.getDefault().unregister(this);
    }
}
