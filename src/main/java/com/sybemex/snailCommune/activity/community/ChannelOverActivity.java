/*
 * Shows a small chooser with cancel, create-topic and create-vote options for one forum. onCreate
 * reads the forum id from the starting intent, defaulting to 0, and wires all three views to one
 * click listener. A create choice starts AddTopicActivity or AddVoteActivity with the same id
 * under the same key and then closes this screen; cancel just closes it. Page resume and pause are
 * reported to both analytics services.
 */
package com.sybemex.snailCommune.activity.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class ChannelOverActivity extends BaseActivity {

    /**
     * The same key is used to read the incoming id and to pass it on, so both ends share this
     * name.
     */
    public static final String EXTRA_FORUMID_KEY = "forumis_key";
    private Context mContext;

    private ImageView mCancle;
    private LinearLayout mCreateTopic;
    private LinearLayout mCreateVote;
    int mForumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_channel_over);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra or a null intent leaves mForumId at 0.
            mForumId = intent.getIntExtra(EXTRA_FORUMID_KEY, 0);
        }

        mCancle = (ImageView) findViewById(R.id.img_cancle_topic);
        mCreateTopic = (LinearLayout) findViewById(R.id.layout_create_topic);
        mCreateVote = (LinearLayout) findViewById(R.id.layout_create_vote);

        mCancle.setOnClickListener(mOnclickListener);
        mCreateTopic.setOnClickListener(mOnclickListener);
        mCreateVote.setOnClickListener(mOnclickListener);

    }

    private View.OnClickListener mOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
            case R.id.img_cancle_topic:
                finish();
                break;
            case R.id.layout_create_topic:
                intent.setClass(mContext, AddTopicActivity.class);
                intent.putExtra(EXTRA_FORUMID_KEY, mForumId);
                startActivity(intent);
                // Finishing right after starting the editor means back from the editor skips this
                // chooser.
                finish();
                break;
            case R.id.layout_create_vote:
                intent.setClass(mContext, AddVoteActivity.class);
                intent.putExtra(EXTRA_FORUMID_KEY, mForumId);
                startActivity(intent);
                finish();
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause calls below so both analytics services see a matching page start
        // and end.
        StatService.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPause(this);
    }
}
