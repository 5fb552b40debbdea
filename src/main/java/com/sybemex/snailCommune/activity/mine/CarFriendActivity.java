/*
 * Shows a user's follow and fans lists as two swipeable pages, with the counts and starting page
 * taken from the launching intent. The title is chosen by comparing the intent's "uid" extra with
 * the logged-in user's id. Tapping a header row selects its page, and each page change swaps which
 * of the two indicator views is visible. The page listener is registered in initView before
 * initData sets the starting page, so that jump already updates the indicators. Analytics sessions
 * are opened and closed in onResume and onPause.
 */
package com.sybemex.snailCommune.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CarFriendActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values for the "action" extra that FansFragment reads: ACTION_TO_CHAT makes a tapped fan
     * open a chat, while ACTION_TO_HOME opens that user's profile.
     */
    public static final int ACTION_TO_HOME =1;
    public static final int ACTION_TO_CHAT = 2;
    private TextView attentionTV;
    private TextView fansTV;
    private ViewPager viewPager;
    private LinearLayout attentionLL;
    private LinearLayout fansLL;
    /**
     * Indicator views under the two headers; exactly one is visible, matching the selected page.
     */
    private View left;
    private View right;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_friend);
        initView();
        initData();
    }

    private void initView() {
        String stringTitle = null;
        // The logged-in uid string must parse as an int, or parseInt throws NumberFormatException;
        // a missing "uid" extra reads as 0, which chooses the "other user" title.
        if (getIntent().getIntExtra("uid", 0)== Integer.parseInt(new LoginManager(this).getUid())){
            stringTitle = "我的牛友";
        }else {
            stringTitle ="他的牛友";
        }
        showTop(stringTitle);
        attentionLL = (LinearLayout) findViewById(R.id.attentionLL);
        attentionLL.setOnClickListener(this);
        fansLL = (LinearLayout) findViewById(R.id.fansLL);
        fansLL.setOnClickListener(this);
        attentionTV = (TextView) findViewById(R.id.attentionTV);
        fansTV = (TextView) findViewById(R.id.fansTV);
        left = findViewById(R.id.left);
        right = findViewById(R.id.right);
        viewPager = (ViewPager) findViewById(R.id.vPager);
        // Page 0 is the follow list and page 1 the fans list; onClick and onPageSelected rely on
        // this order.
        ArrayList<Fragment> fragements = new ArrayList<>();
        fragements.add(new AttentionFragment());
        fragements.add(new FansFragment());
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragements);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        left.setVisibility(View.VISIBLE);
                        right.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        left.setVisibility(View.INVISIBLE);
                        right.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        // ViewPager clamps out-of-range indexes, and moving to page 1 here fires onPageSelected
        // because the listener is already set.
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
        // Concatenating with "" turns the count into text; passing an int to setText would be read
        // as a string resource id.
        attentionTV.setText(getIntent().getIntExtra("attention", 0) + "");
        fansTV.setText(getIntent().getIntExtra("fans", 0) + "");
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

    @Override
    public void onClick(View v) {
        if (v == attentionLL) {
            viewPager.setCurrentItem(0);
        } else if (v == fansLL) {
            viewPager.setCurrentItem(1);
        }
    }
    @Override
    protected void showTop(String title) {
        TextView titleTV = (TextView)findViewById(R.id.titleTV);
        titleTV.setText(title==null?getString(R.string.app_name):title);

        ImageView back_img = (ImageView)findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
