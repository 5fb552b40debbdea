/*
 * Lets the user pick a car brand and then one of its models, and returns the chosen model to the
 * calling screen. initData asks LoginRequest for the brand list, and queryBrandListHandler parses
 * the JSON reply into carList. It then wraps carList in a BrandAdapter, which groups brands under
 * pinned first-letter headers. Tapping a brand marks it selected and toggles the model drawer;
 * redrawing the selected brand row builds a ModelAdapter for that brand's models. Tapping a model
 * returns its name and id with result code 4 and finishes. One scroll listener, shared by both
 * lists, pauses Glide image loads while either list is moving.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.service.request.LoginRequest;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.PinnedHeaderListView;
import com.sybemex.snailCommune.widget.SectionedBaseAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.codehaus.jackson.map.ObjectMapper;

public class SelectCarModelActivity extends BaseActivity {

	private Context mContext;

	/**
	 * Starts empty and is replaced by the server's "dataList" when the brand query succeeds.
	 */
	private List<Map<String, Object>> carList = new ArrayList<Map<String, Object>>();

	private PinnedHeaderListView brand_lv;
	private BrandAdapter brandAdapter;
	/**
	 * Only set when BrandAdapter.getItemView draws the selected brand row, so model_lv has no
	 * adapter until a brand has been tapped and redrawn.
	 */
	private ModelAdapter modelAdapter;

	private DrawerLayout drawerLayout;

	private ListView model_lv;

	/** 品牌编号 */
	private String brandId = "";
	/** 型号编号 */
	private String modelId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_car_model);

		// Used by ModelAdapter to inflate rows and by the handler for toasts.
		mContext = this;

		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Baidu and Umeng analytics calls here pair with the ones in onPause to time each
		// visible session.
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
		showTop("车辆型号");

		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		// Swiping cannot open the model drawer; it is opened and closed only in code, from the
		// brand click below.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		model_lv = (ListView) findViewById(R.id.model_lv);
		model_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The highlight is set before returning, although finish() closes the screen right
				// after.
				modelAdapter.setSelectedItem(position);
				modelAdapter.notifyDataSetChanged();

				Map<String, Object> modelMap = (Map<String, Object>) modelAdapter.getItem(position);

				Intent intent = new Intent();
				// Each model map must contain "modelName" and "modelId", since toString() is
				// called on both values.
				intent.putExtra("modelName", modelMap.get("modelName").toString());
				intent.putExtra("modelId", modelMap.get("modelId").toString());
				// The caller tells this result apart by the code 4 and reads the two extras.
				setResult(4, intent);
				finish();
			}
		});
		model_lv.setOnScrollListener(onScrollListener);

		brand_lv = (PinnedHeaderListView) findViewById(R.id.brand_lv);
		brand_lv.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
			}

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
				// notifyDataSetChanged redraws the rows, and drawing the now-selected row swaps in
				// that brand's models.
				brandAdapter.setSelectedItem(section, position);
				brandAdapter.notifyDataSetChanged();

				// Tapping a brand while the drawer is already open closes it instead of reopening
				// it.
				if (drawerLayout.isDrawerOpen(findViewById(R.id.model_ll))) {
					drawerLayout.closeDrawer(findViewById(R.id.model_ll));
				} else {
					drawerLayout.openDrawer(findViewById(R.id.model_ll));
				}
			}
		});
		brand_lv.setOnScrollListener(onScrollListener);
	}

	private void initData() {
		// The handler closes this dialog for every message it receives, whatever the outcome.
		showNetDialog();

		LoginRequest loginRequest = new LoginRequest();
		loginRequest.queryBrandList(queryBrandListHandler);
	}

	/**
	 * 获取首字母列表（不重复）
	 */
	private List<String> getFirstLetterList(List<Map<String, Object>> carList) {
		// The TreeSet drops duplicates and keeps natural String order, so brand letters
		// ["B","A","B"] become sections ["A","B"].
		Set<String> firstLetterSet = new TreeSet<String>();
		for (Map<String, Object> brandMap : carList) {
			// Every brand map must have a "firstLetter" value, or this line throws.
			firstLetterSet.add(brandMap.get("firstLetter").toString());
		}

		List<String> firstLetterList = new ArrayList<String>(firstLetterSet);
		Collections.sort(firstLetterList);

		return firstLetterList;
	}

	private class BrandAdapter extends SectionedBaseAdapter {

		private List<String> firstLetterList = new ArrayList<String>();
		private List<Map<String, Object>> carList = new ArrayList<Map<String, Object>>();

		/**
		 * -1 matches no real row, so nothing is highlighted until setSelectedItem is called.
		 */
		private int selectedSection = -1, selectedPosition = -1;

		private LayoutInflater mInflater;

		public BrandAdapter(Context context, List<Map<String, Object>> carList) {
			mInflater = LayoutInflater.from(context);

			this.carList = carList;
			this.firstLetterList = getFirstLetterList(carList);
		}

		/**
		 * Row data is not read through getItem; getItemView looks brands up with
		 * getCarListByFirstLetter instead.
		 */
		@Override
		public Object getItem(int section, int position) {
			return null;
		}

		@Override
		public long getItemId(int section, int position) {
			return 0;
		}

		@Override
		public int getSectionCount() {
			return firstLetterList.size();
		}

		@Override
		public int getCountForSection(int section) {
			// Filters the whole brand list on each call, so counting all sections scans carList
			// once per letter.
			String firstLetter = firstLetterList.get(section);
			return getCarListByFirstLetter(firstLetter).size();
		}

		public void setSelectedItem(int section, int position) {
			selectedPosition = position;
			selectedSection = section;
		}

		@Override
		public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = (View) mInflater.inflate(R.layout.item_car_model, null);
				holder.car_img = (ImageView) convertView.findViewById(R.id.car_img);
				holder.car_ll = (LinearLayout) convertView.findViewById(R.id.car_ll);
				holder.car_txt = (TextView) convertView.findViewById(R.id.car_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// position counts within the letter's filtered list. Section 1 = "B" with position 0
			// gives the first "B" brand in carList order.
			Map<String, Object> brandMap = getCarListByFirstLetter(firstLetterList.get(section)).get(position);

			Glide.with(SelectCarModelActivity.this).load(Util.toString(brandMap.get("picUrl"))).crossFade().into(holder.car_img);
			holder.car_txt.setText(brandMap.get("brandName").toString());

			if (selectedSection == section && selectedPosition == position) {// 选中
				holder.car_ll.setBackgroundDrawable(getResources().getDrawable(R.color.bg));
				holder.car_txt.setTextColor(getResources().getColor(R.color.font_dark_blue));

				// 刷新下面的车辆型号
				modelAdapter = new ModelAdapter((List<Map<String, Object>>) brandMap.get("modelList"));
				model_lv.setAdapter(modelAdapter);
			} else {// 没有选中
				holder.car_ll.setBackgroundDrawable(getResources().getDrawable(R.color.white));
				holder.car_txt.setTextColor(getResources().getColor(R.color.gray));
			}

			return convertView;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			LinearLayout layout = null;
			if (convertView == null) {
				// Header views are reused when passed in, so the letter text must be reset on
				// every call, as below.
				LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (LinearLayout) inflator.inflate(R.layout.item_letter, null);
			} else {
				layout = (LinearLayout) convertView;
			}
			((TextView) layout.findViewById(R.id.letter_txt)).setText(firstLetterList.get(section));
			return layout;
		}

		// 根据首字母获取品牌列表
		private List<Map<String, Object>> getCarListByFirstLetter(String firstLetter) {
			// Keeps carList order within each letter and returns a new list each call.
			List<Map<String, Object>> carListRs = new ArrayList<Map<String, Object>>();

			for (Map<String, Object> brandMap : carList) {
				if (firstLetter.equals(brandMap.get("firstLetter").toString())) {
					carListRs.add(brandMap);
				}
			}

			return carListRs;
		}

		private class ViewHolder {
			public LinearLayout car_ll;
			public ImageView car_img;
			public TextView car_txt;
		}
	}

	private class ModelAdapter extends BaseAdapter {

		private List<Map<String, Object>> modelList;

		/**
		 * -1 means no model is highlighted yet.
		 */
		private int selectedIndex = -1;

		public ModelAdapter(List<Map<String, Object>> modelList) {
			this.modelList = modelList;
		}

		@Override
		public int getCount() {
			return modelList.size();
		}

		@Override
		public Object getItem(int position) {
			return modelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, because the maps carry no numeric key here.
			return position;
		}

		public void setSelectedItem(int position) {
			selectedIndex = position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = (View) LayoutInflater.from(mContext).inflate(R.layout.item_car_model, null);
				holder.car_ll = (LinearLayout) convertView.findViewById(R.id.car_ll);
				holder.car_txt = (TextView) convertView.findViewById(R.id.car_txt);
				holder.car_img = (ImageView) convertView.findViewById(R.id.car_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Map<String, Object> modelMap = modelList.get(position);

			holder.car_txt.setText(modelMap.get("modelName").toString());

			Glide.with(SelectCarModelActivity.this).load(Util.toString(modelMap.get("picUrl"))).crossFade().into(holder.car_img);

			// 选中颜色
			if (selectedIndex == position) {
				holder.car_ll.setBackgroundDrawable(getResources().getDrawable(R.color.bg));
				holder.car_txt.setTextColor(getResources().getColor(R.color.font_dark_blue));
			} else {
				holder.car_ll.setBackgroundDrawable(getResources().getDrawable(R.color.white));
				holder.car_txt.setTextColor(getResources().getColor(R.color.gray));
			}

			return convertView;
		}

		private class ViewHolder {
			public LinearLayout car_ll;
			public TextView car_txt;
			public ImageView car_img;
		}
	}

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {
			// When the list comes to rest, image loads tied to this activity resume.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(SelectCarModelActivity.this).onStart();
				break;
			default:
				// Touch-scrolling and flinging pause pending image loads.
				Glide.with(SelectCarModelActivity.this).onStop();
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Expects msg.what 300 with a JSON string in msg.obj on success. Codes 310 and 311 mean a
	 * network error. Any other code only closes the dialog.
	 */
	Handler queryBrandListHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int what = msg.what;

			closeNetDialog();

			Object object = msg.obj;
			switch (what) {
			case 310:
			case 311:
				showToast(mContext, "网络错误");
				break;
			case 300:

				try {
					ObjectMapper mapper = new ObjectMapper();
					// The reply must hold "isSuccess" and, on success, a "dataList" of brand maps,
					// each with a "modelList".
					Map<String, Object> userMap = mapper.readValue((String) object, Map.class);
					String isSuccess = userMap.get("isSuccess").toString();
					// Only the literal "T" counts as success; any other value shows the failure
					// toast.
					if ("T".equals(isSuccess)) {

						carList = (List<Map<String, Object>>) userMap.get("dataList");

						brandAdapter = new BrandAdapter(mContext, carList);
						brand_lv.setAdapter(brandAdapter);
					} else {

						showToast(mContext, "无法获取车辆型号信息，请检查网络连接");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(mContext, "无法获取车辆型号信息，请检查网络连接");
				}
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		if (queryBrandListHandler != null) {
			// Drops queued replies so handleMessage cannot touch views or show toasts after the
			// activity is gone.
			queryBrandListHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
