/*
 * Shows one prize handed over as a map by the prize list: its image, name, remark, and either the
 * exchange time or the redemption code. The screen does no network work, and all content comes
 * from the "map" extra read in initData. initData runs after initView, which looks up the views
 * that initData fills.
 */
package com.sybemex.snailCommune.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PrizeDetailActivity extends BaseActivity {

	Context mContext;
	
	LinearLayout prize_info_ll;
	
	ImageView prize_img;
	TextView prize_name_txt;
	
	LinearLayout got_ll;
	TextView got_time_txt;
	
	LinearLayout ungot_ll;
	TextView get_code_txt;
	TextView prize_remark_txt;
	
	Map<String,Object> prizeMap = new HashMap<String, Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prize_detail);
		
		mContext = PrizeDetailActivity.this;
		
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
		showTop("奖品详情");
		prize_img = (ImageView)findViewById(R.id.prize_img);
		prize_name_txt = (TextView)findViewById(R.id.prize_name_txt);
		
		got_time_txt = (TextView)findViewById(R.id.got_time_txt);
		get_code_txt = (TextView)findViewById(R.id.get_code_txt);
		
		prize_remark_txt = (TextView)findViewById(R.id.prize_remark_txt);
		
		got_ll = (LinearLayout)findViewById(R.id.got_ll);
		ungot_ll = (LinearLayout)findViewById(R.id.ungot_ll);
		prize_info_ll = (LinearLayout)findViewById(R.id.prize_info_ll);
	}
	
	private void initData(){
		// The launching intent must carry extras with a "map" entry, as MyPrizeActivity's item
		// click supplies. Without extras, getExtras returns null and this line throws.
		prizeMap = (Map<String, Object>) getIntent().getExtras().getSerializable("map");
		
		// entityPicUrl must be present, since toString is called on it. The large placeholder
		// shows while Glide loads.
		Glide.with(this)
				.load(prizeMap.get("entityPicUrl").toString())
				.crossFade()
				.placeholder(R.drawable.activity_big_bg)
				.into(prize_img);
		prize_name_txt.setText(Util.toString(prizeMap.get("entityName")));
		
		String isGet = Util.toString(prizeMap.get("isGet"));
		// isGet "1" shows the got-time block with its exchange time and hides the code block. Any
		// other value shows the code block instead, so only one block is ever visible.
		if("1".equals(isGet)){
			got_ll.setVisibility(View.VISIBLE);
			ungot_ll.setVisibility(View.GONE);
			
			got_time_txt.setText("兑换时间："+Util.toString(prizeMap.get("getTime")));
		}else{
			got_ll.setVisibility(View.GONE);
			ungot_ll.setVisibility(View.VISIBLE);
			
			get_code_txt.setText(Util.toString(prizeMap.get("codeNum")));
		}
		
		prize_remark_txt.setText(Util.toString(prizeMap.get("remark")));
		
	}
	
	/**
	 * Opens the cash or oil screen for views with those ids; any other id does nothing.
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

	@Override
	protected void onDestroy() {
		// If no MainActivity instance is registered, closing this screen starts MainActivity with
		// NEW_TASK and CLEAR_TOP so the user lands on the main screen.
		if(MainActivity.getInstance()==null){
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			startActivity(intent);
		}
		
		super.onDestroy();
	}
	
}
