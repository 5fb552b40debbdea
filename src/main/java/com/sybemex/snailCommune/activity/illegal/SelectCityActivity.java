/*
 * Lets the user pick the city for a violation query and returns that choice to the calling screen
 * through setResult with code 5 and the extras cityId, cityName, motorNumLen, frameNumLen and
 * registNumLen. initData reads the current choice from the incoming intent and fetches the city
 * list through IllegalRequest, whose Handler fills cityList and refreshes CityAdapter. There are
 * three ways to choose: a list row, the current selection, or the located city. The located city
 * is resolved against the loaded cityList, so it only finds a code once that list has arrived.
 */
package com.sybemex.snailCommune.activity.illegal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.service.request.IllegalRequest;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class SelectCityActivity extends BaseActivity {
	/**
	 * Clickable only when the incoming intent carried a city name.
	 */
	TextView selectedCityTV;
	TextView locCityTV;
	LinearLayout selectedCityLL;
	LinearLayout locCityLL;
	ListView cityLV;
	//适配器
	CityAdapter adapter;
	List<Map<String,Object>> cityList = new ArrayList<Map<String,Object>>();
	String selectCityId = "";
	String selectCityName = "";
	String locCityId = "";
	String locCityName = "";
	/**
	 * These three lengths start from the incoming intent and can be overwritten by getCityCode
	 * when the located city matches a list entry.
	 */
	private int motorNumLen;
	private int frameNumLen;
	private int registNumLen;
	
	Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		mContext = this;
		// initView must run first, because initData sets the adapter and texts on the views it
		// looks up.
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
		showTop("选择查询城市");
		selectedCityTV = (TextView) findViewById(R.id.selectedCityTV);
		selectedCityTV.setOnClickListener(this);
		locCityTV = (TextView) findViewById(R.id.locCityTV);
		locCityTV.setOnClickListener(this);
		selectedCityLL = (LinearLayout) findViewById(R.id.selectedCityLL);
		locCityLL = (LinearLayout) findViewById(R.id.locCityLL);
		cityLV = (ListView) findViewById(R.id.cityLV);
		cityLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Each row map must have the keys cityCode, cityName and the three length keys.
				// The length values must parse as integers, or parseInt throws.
				intent.putExtra("cityId", cityList.get(position).get("cityCode").toString());
				intent.putExtra("cityName", cityList.get(position).get("cityName").toString());
				intent.putExtra("motorNumLen", Integer.parseInt(cityList.get(position).get("motorNumLen").toString()));
				intent.putExtra("frameNumLen", Integer.parseInt(cityList.get(position).get("frameNumLen").toString()));
				intent.putExtra("registNumLen", Integer.parseInt(cityList.get(position).get("registNumLen").toString()));
				// Result code 5 is shared by all three ways of choosing, so the caller reads the
				// same extras in each case.
				setResult(5, intent);
				finish();
			}
		});
	}

	private void initData(){
		
		adapter = new CityAdapter();
		cityLV.setAdapter(adapter);
		//查询条件
		selectCityName = getIntent().getStringExtra("cityName");
		selectCityId = getIntent().getStringExtra("cityId");
		// Lengths default to 0 when the caller did not send them.
		motorNumLen = getIntent().getIntExtra("motorNumLen",0);
		frameNumLen = getIntent().getIntExtra("frameNumLen",0);
		registNumLen = getIntent().getIntExtra("registNumLen",0);
		// An empty incoming name shows the placeholder text and disables the click, so onClick can
		// never return an empty selection from this view.
		if(Util.isStringEmpty(selectCityName)){
			selectedCityTV.setText("暂无");
			selectedCityTV.setClickable(false);
		}else{
			selectedCityTV.setText(selectCityName);
			selectedCityTV.setClickable(true);
		}
		
		// Variable.city empty means no location yet, so the located-city view is shown as still
		// locating and cannot be clicked.
		if(Util.isStringEmpty(Variable.city)){
			locCityTV.setText("正在定位中");
			locCityTV.setClickable(false);
		}else{
			locCityTV.setText(Variable.city);
			locCityTV.setClickable(true);
		}
		
		//获取城市列表
		IllegalRequest request = new IllegalRequest();
		// The Handler is created here on the main thread inside onCreate, so handleMessage runs on
		// that thread and may touch cityList and the adapter directly.
		request.getAgainstCities(new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				int what = msg.what;
				Object object = msg.obj;
				switch (what) {
				// Code 300 carries the JSON text. Only isSuccess equal to "T" replaces the list,
				// with data.list. Any parse or cast failure is caught and leaves the previous list
				// unchanged.
				case 300:
					ObjectMapper mapper = new ObjectMapper();
					try {
						Map<String,Object> map = mapper.readValue((String)object, Map.class);
						String isSuccess = map.get("isSuccess").toString();
						if("T".equals(isSuccess)){
							Map<String,Object> dataMap = (Map<String,Object>)map.get("data");
							cityList.clear();
							cityList.addAll((Collection<? extends Map<String, Object>>) dataMap.get("list"));
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Codes 310 and 311 both report a network error.
				case 310:
				case 311:
					showToast(mContext, "网络错误");
					break;

				default:
					break;
				}
				return false;
			}
		}));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == selectedCityTV){
			Intent intent = new Intent();
			intent.putExtra("cityId", selectCityId);
			intent.putExtra("cityName", selectCityName);
			intent.putExtra("motorNumLen", motorNumLen);
			intent.putExtra("frameNumLen", frameNumLen);
			intent.putExtra("registNumLen", registNumLen);
			setResult(5, intent);
			finish();
		}else if(v == locCityTV){
			// The located name is resolved to a code first. With no match, or before the list has
			// loaded, locCityId and locCityName stay empty and the lengths stay as the caller sent
			// them.
			getCityCode();
			Intent intent = new Intent();
			intent.putExtra("cityId", locCityId);
			intent.putExtra("cityName", locCityName);
			intent.putExtra("motorNumLen", motorNumLen);
			intent.putExtra("frameNumLen", frameNumLen);
			intent.putExtra("registNumLen", registNumLen);
			setResult(5, intent);
			finish();
		}
	}
	
	/**
	 * Compares simplified names, so the located name and a list name can match even if their full
	 * forms differ. The loop does not stop at a hit, so the last matching entry wins.
	 */
	private void getCityCode(){
		String simpleCityName = Util.getSimpleCity(Variable.city);
		for (Map<String,Object> map : cityList) {
			String name = Util.getSimpleCity(map.get("cityName").toString());
			if(simpleCityName.equals(name)){
				locCityId = map.get("cityCode").toString();
				locCityName = simpleCityName;
				motorNumLen = Integer.parseInt(map.get("motorNumLen").toString());
				frameNumLen = Integer.parseInt(map.get("frameNumLen").toString());
				registNumLen = Integer.parseInt(map.get("registNumLen").toString());
			}
		}
	}
	
	private class CityAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return cityList.size();
		}

		@Override
		public Object getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row view is reused when convertView is given, and its TextView comes from the
			// tag set at inflation.
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.illegal_city_item, null);
				holder.cityTV = (TextView) convertView.findViewById(R.id.cityTV);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.cityTV.setText(cityList.get(position).get("cityName").toString());
			return convertView;
		}
		class ViewHolder{
			public TextView cityTV;
		}
		
	}
}
