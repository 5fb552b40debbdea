/*
 * Lets the user pick a province and then a city, and hands the choice back to the calling activity
 * as a result. The province list comes from a JSON string cached in shared preferences. When that
 * string is absent, empty or unparsable, it comes instead from a server request whose reply
 * arrives on getCityHandler and is then cached. Tapping a province fills the right-hand drawer
 * list with that province's cityList and toggles the drawer; tapping a city ends the screen. The
 * mode extra picks the result format: COMPLETE_USER_INFO returns result code 2 with plain keys,
 * UPDATE_USER_INFO returns RESULT_OK with the ARG_ keys.
 */
package com.sybemex.snailCommune.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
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
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.LoginRequest;
import com.sybemex.snailCommune.util.SharePreferencesSettings;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

public class SelectPlaceActivity extends BaseActivity {

	private DrawerLayout drawerLayout;
	private TextView placeTV;
	private ListView rightLV, listView;
	/**
	 * Shared data for both lists: each map is one province with provinceName, provinceCode and a
	 * cityList of city maps. ProvinceAdapter reads this field directly, so when initData replaces
	 * it, the adapter sees the new list.
	 */
	private List<Map<String, Object>> list=new ArrayList<>();
	private ProvinceAdapter provinceAdapter=new ProvinceAdapter();
	/**
	 * Null until a province is tapped; rebuilt on every province tap around that province's
	 * cityList.
	 */
	private cityAdapter cityAdapter_2;
	public static final String ARG_PROVINCE_NAME = "arg_province_name";
	public static final String ARG_PROVINCE_CODE = "arg_province_code";
	public static final String ARG_CITY_NAME = "arg_city_nam";
	public static final String ARG_CITY_CODE = "arg_city_code";
	private Context mContext;
	LoginManager loginManager;
	/**
	 * Result format selector read from the intent extra "mode"; an absent extra gives
	 * UPDATE_USER_INFO.
	 */
	int mode = 2;
	public static final int COMPLETE_USER_INFO = 1;
	public static final int UPDATE_USER_INFO = 2;
	/**
	 * Current selection, filled by list taps, by the intent extras in COMPLETE_USER_INFO mode, or
	 * by the server location match in getCityHandler.
	 */
	private String province = "";
	private String city = "";
	private String cityCode = "";
	private String provinceCode = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_place);
		mContext = this;
		loginManager = new LoginManager(mContext);

		mode = getIntent().getIntExtra("mode", 2);
		// initView must run first, because initData writes to placeTV and notifies
		// provinceAdapter, both set up there.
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
	
	private void initView(){
		showTop("选择地区");
		drawerLayout=(DrawerLayout)findViewById(R.id.drawerLayout);
		// Locked closed so a swipe cannot open the city drawer; it opens only through openDrawer
		// after a province tap.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		placeTV=(TextView)findViewById(R.id.placeTV);
		rightLV=(ListView)findViewById(R.id.rightLV);
		// This listener can only fire after a province tap has set an adapter on rightLV, so
		// cityAdapter_2 is non-null here.
		rightLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cityAdapter_2.setSelectedItem(position);
				cityAdapter_2.notifyDataSetChanged();
				city = Util.toString(((Map)cityAdapter_2.getItem(position)).get("cityName"));
				cityCode = Util.toString(((Map)cityAdapter_2.getItem(position)).get("cityCode"));
				// COMPLETE_USER_INFO answers with result code 2 and the plain keys;
				// UPDATE_USER_INFO goes through setResult below. Any other mode only highlights
				// the city and keeps the screen open.
				if (mode == COMPLETE_USER_INFO) {
					Intent intent = new Intent();
					intent.putExtra("province", province);
					intent.putExtra("city", city);
					intent.putExtra("provinceCode", provinceCode);
					intent.putExtra("cityCode", cityCode);
					setResult(2, intent);
					finish();
				}else if (mode == UPDATE_USER_INFO) {
					setResult(province, provinceCode, city, cityCode);
				}
				
			}
			
		});
		listView=(ListView)findViewById(R.id.listView);
		listView.setAdapter(provinceAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				provinceAdapter.setSelectedItem(position);
				provinceAdapter.notifyDataSetChanged();
				province = Util.toString(list.get(position).get("provinceName")) ;
				provinceCode = Util.toString(list.get(position).get("provinceCode")) ;
				// A new adapter is built on each tap, so the city highlight starts at none for
				// every province chosen.
				cityAdapter_2=new cityAdapter((List<Map<String, Object>>) list.get(position)
						.get("cityList"));
				rightLV.setAdapter(cityAdapter_2);
				// Toggles the drawer: a tap while it is open closes it, even though rightLV has
				// already switched to the new province's cities.
				if (drawerLayout.isDrawerOpen(findViewById(R.id.rightLL))) {
					drawerLayout.closeDrawer(findViewById(R.id.rightLL));
				}else {
					drawerLayout.openDrawer(findViewById(R.id.rightLL));
				}
			}
			
		});
	}
	
	/**
	 * Packs the four values under the ARG_ keys, returns RESULT_OK and finishes; used by city taps
	 * and header taps in UPDATE_USER_INFO mode.
	 */
	public void setResult(String province,String provinceCode,String city,String cityCode){
		Intent intent = new Intent();
		intent.putExtra(ARG_PROVINCE_NAME, province);
		intent.putExtra(ARG_PROVINCE_CODE, provinceCode);
		intent.putExtra(ARG_CITY_NAME, city);
		intent.putExtra(ARG_CITY_CODE, cityCode);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void initData(){
		SharePreferencesSettings cityListCache=new SharePreferencesSettings();
		//存在缓存记录直接加载数据
		if (Util.isStringEmpty(cityListCache.getStringValue(getApplicationContext(), "cityList"))==false) {
			ObjectMapper mapper=new ObjectMapper();
			try {
				list=mapper.readValue(cityListCache.getStringValue(getApplicationContext(), "cityList"), List.class);
				if(list.size()>0){
					provinceAdapter.notifyDataSetChanged();
				}else {
					getCity();
				}
			} catch (Exception e) {
				e.printStackTrace();
				getCity();
			}
		}
		//否则加载城市列表
		else {
			getCity();
		}
		// In COMPLETE_USER_INFO mode the caller's location extras, tested by city, seed the
		// current selection so it is known before any tap; a later server match in getCityHandler
		// may replace it.
		if (mode == COMPLETE_USER_INFO) {
			if (Util.isStringEmpty(getIntent().getStringExtra("city"))) {
				placeTV.setText("暂未获取定位信息");
			}else {
				province = getIntent().getStringExtra("province");
				city = getIntent().getStringExtra("city");
				provinceCode = getIntent().getStringExtra("provinceCode");
				cityCode = getIntent().getStringExtra("cityCode");
				placeTV.setText(getIntent().getStringExtra("province")+" "+getIntent().getStringExtra("city"));
			}
		}else if (mode == UPDATE_USER_INFO) {
			if (Util.isStringEmpty(Variable.city)) {
				placeTV.setText("暂未设置城市");
			}else {
				placeTV.setText(Variable.province+" "+Variable.city);
			}
			// Tapping the header in UPDATE_USER_INFO mode returns the stored location unchanged,
			// skipping the lists.
			placeTV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setResult(Variable.province,Variable.provinceCode,Variable.city,Variable.cityCode);
				}
			});
		}
	}
	
	/**
	 * getCityHandler was created with the activity on the UI thread, so its handleMessage runs
	 * there and may touch the adapters and views.
	 */
	private void getCity(){
		LoginRequest loginRequest=new LoginRequest();
		loginRequest.getCityList(getCityHandler);
	}

	/**
	 * Receives the city list request result: what 300 carries a JSON string in obj, 310 and 311
	 * both show a network-error toast, and other codes are ignored.
	 */
	Handler getCityHandler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event=msg.what;
			Object obj=msg.obj;
			switch (event) {
			//处理从服务器获取的城市列表
			case 300:
				try {
					ObjectMapper mapper=new ObjectMapper();
					Map<String, Object> returnData=mapper.readValue((String)obj, Map.class);
					// A missing isSuccess key throws here and, like any parse or cast failure, is
					// only printed by the catch below.
					String isSuccess=returnData.get("isSuccess").toString();
					if("T".equals(isSuccess)){
						List<Map<String, Object>> cityList=(List<Map<String, Object>>)returnData.get("dataList");
						// getCity is only called while list is still empty, so appending leaves
						// exactly the server data.
						list.addAll(cityList);			
						provinceAdapter.notifyDataSetChanged();
						
						//在缓存进行数据
						SharePreferencesSettings cityListCache=new SharePreferencesSettings();
						cityListCache.setStringValue(mContext, "cityList", mapper.writeValueAsString(cityList));
						//根据当前用户城市定位显示所属省份
						if(Util.isStringEmpty(Variable.city) == false){
							for(Map<String, Object> province : cityList){
								List<Map<String, Object>> city=(List<Map<String, Object>>)province.get("cityList");
								for(Map<String, Object> cityDetail : city){
									// Variable.city is used as regex text for a prefix match: a
									// Variable.city of "Hang" matches a cityName "Hangzhou"
									// through ^Hang.*$. Every matching city is processed, so the
									// last match in the list wins.
									Pattern pattern = Pattern.compile("^"+Variable.city+".*$");
									Matcher matcher = pattern.matcher(cityDetail.get("cityName").toString());
									if(matcher.matches()){			
										//存储当前用户城市属代码以及所属省份代码
										Variable.cityCode = cityDetail.get("cityCode").toString();
										Variable.provinceCode = cityDetail.get("provinceCode").toString();		
										// Suffix words are stripped from the province name before
										// it is stored in Variable.province.
										Variable.province=province.get("provinceName").toString().replace("省", "").replace("特别行政区", "").replace("市", "");
										
										//选择地区模式
										if (mode == COMPLETE_USER_INFO) {
											SelectPlaceActivity.this.province = Variable.province;
											SelectPlaceActivity.this.city = Variable.city;
											provinceCode = Variable.provinceCode;
											cityCode = Variable.cityCode;
											placeTV.setText(SelectPlaceActivity.this.province+" "+SelectPlaceActivity.this.city);
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 310:	
				showToast(mContext, "网络错误");
				break;
			case 311:			
				showToast(mContext, "网络错误");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops queued messages so a late server reply does not update views of a destroyed
		// activity.
		if (getCityHandler != null) {
			getCityHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Adapter over one province's cityList; selectedIndex -1 means no row is highlighted.
	 */
	private class cityAdapter extends BaseAdapter{
		private List<Map<String, Object>> cityList;
		private int selectedIndex=-1;
		public cityAdapter(List<Map<String, Object>> list){
			cityList=list;
		}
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
		
		public void setSelectedItem(int index){
			selectedIndex=index;
		}

		/**
		 * Rows are recycled through the ViewHolder tag. Colours are set on every bind in both
		 * branches, so a recycled row never keeps another row's highlight.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			if (convertView==null) {
				viewHolder=new ViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_place,null);
				viewHolder.placeLL=(LinearLayout) convertView.findViewById(R.id.placeLL);
				viewHolder.placeTV=(TextView)convertView.findViewById(R.id.placeTV);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder)convertView.getTag();
			}
			viewHolder.placeTV.setText(Util.toString(cityList.get(position).get("cityName")));
			if (selectedIndex == position) {
				viewHolder.placeLL.setBackgroundDrawable(getResources().getDrawable(R.color.bg));
				viewHolder.placeTV.setTextColor(getResources().getColor(R.color.font_dark_blue));
			} else {
				viewHolder.placeLL.setBackgroundDrawable(getResources().getDrawable(R.color.white));
				viewHolder.placeTV.setTextColor(getResources().getColor(R.color.gray));
			}
			return convertView;
		}
		private class ViewHolder{
			public TextView placeTV;
			private LinearLayout placeLL;
		}
	}
	

	/**
	 * Reads the outer list field on each call, so notifyDataSetChanged is enough to refresh it
	 * after list is reassigned or appended to.
	 */
	private class ProvinceAdapter extends BaseAdapter{
		private int selectedIndex=-1;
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
		
		public void setSelectedItem(int index){
			selectedIndex=index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			if (convertView==null) {
				viewHolder=new ViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_place,null);
				viewHolder.placeLL=(LinearLayout) convertView.findViewById(R.id.placeLL);
				viewHolder.placeTV=(TextView)convertView.findViewById(R.id.placeTV);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder)convertView.getTag();
			}
			viewHolder.placeTV.setText(Util.toString(list.get(position).get("provinceName")));
			if (selectedIndex == position) {
				viewHolder.placeLL.setBackgroundDrawable(getResources().getDrawable(R.color.bg));
				viewHolder.placeTV.setTextColor(getResources().getColor(R.color.font_dark_blue));
			} else {
				viewHolder.placeLL.setBackgroundDrawable(getResources().getDrawable(R.color.white));
				viewHolder.placeTV.setTextColor(getResources().getColor(R.color.gray));
			}
			return convertView;
		}
		private class ViewHolder{
			public TextView placeTV;
			private LinearLayout placeLL;
		}
	}

}
