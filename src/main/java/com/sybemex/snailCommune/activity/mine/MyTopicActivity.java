/*
 * Shows a user's topics in a TopicFragment, using the "uid" extra and falling back to the
 * signed-in user's uid when the extra is absent.
 */
package com.sybemex.snailCommune.activity.mine;

import android.os.Bundle;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.logic.LoginManager;

public class MyTopicActivity extends BaseActivity{

    LoginManager loginManager;

    int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myactivity);

        loginManager = new LoginManager(this);

        uid = getIntent().getIntExtra("uid",
                Integer.parseInt(loginManager.getUid()));

        initActionBar();

        showContent();
    }

    /**
     * 初始化ActionBar的标题
     */
    private void initActionBar() {

        // The signed-in user's own uid gets the "my topics" string resource; any other uid gets
        // the third-person title.
        if (uid == Integer.parseInt(loginManager.getUid())) {
            showTop(getString(R.string.community_mytopic));
        } else{
            showTop("他的话题");
        }
    }

    private void showContent(){

        // replace keeps a single TopicFragment in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.myactivity_container, TopicFragment.newInstance(uid))
                .commit();
    }

}
