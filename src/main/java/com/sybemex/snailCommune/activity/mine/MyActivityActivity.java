/*
 * Shows the activities of one user, chosen by an intent id that defaults to the logged-in user's
 * id. onCreate binds the view and sets uid, then titles the bar and puts a fragment for that uid
 * in the container.
 */
package com.sybemex.snailCommune.activity.mine;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.logic.LoginManager;

public class MyActivityActivity extends BaseActivity {
    @Bind(R.id.myactivity_container)
    FrameLayout mContainer;
    LoginManager loginManager;
    int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myactivity);
        ButterKnife.bind(this);
        loginManager = new LoginManager(this);
        // The default is parsed before the extra is read, so getUid must hold an integer string
        // even when uid is passed.
        uid = getIntent().getIntExtra("uid", Integer.parseInt(loginManager.getUid()));
        initActionBar();
        showContent();
    }

    private void initActionBar() {
        if (uid == Integer.parseInt(loginManager.getUid())) {
            showTop(getString(R.string.myactivity));
        } else {
            showTop("他的活动");
        }
    }

    private void showContent() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.myactivity_container,
                        MyActivityFragment.newInstance(uid))
                .commit();
    }


}
