/*
 * Lists a room's voices that come in through the intent, under a header with the room title and
 * the voice count. getData reads brand logos and city names from stored JSON on a background task,
 * then fills the adapter. Tapping a voice points the shared VoiceController at that voice and can
 * restart playback, then returns to the room detail activity. StartPlayEvent and ReadedEvent from
 * EventBus refresh the rows while the activity is registered.
 */
package com.sybemex.snailCommune.activity.home;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.adapter.VoiceListAdapter;
import com.sybemex.snailCommune.jobs.SimpleBackgroundTask;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.channel.ChannelInfo;
import com.sybemex.snailCommune.model.events.ReadedEvent;
import com.sybemex.snailCommune.model.events.StartPlayEvent;
import com.sybemex.snailCommune.model.speech.VoiceInfo;
import com.sybemex.snailCommune.support.VoiceController;
import com.sybemex.snailCommune.util.ItemClickSupport;
import com.sybemex.snailCommune.util.SharePreferencesSettings;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.DividerDecoration;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 房间的历史语音列表; 点击一条语音回到房间并定位到该语音
 */
public class VoiceListActivity extends BaseVoiceListActivity implements ItemClickSupport.OnItemClickListener {

	/**
	 * Intent extra keys: ARG_CHANNEL holds a parcelable ChannelInfo and ARG_CHANNEL_VOICE holds a
	 * parcelable ArrayList of VoiceInfo.
	 */
	public static final String ARG_CHANNEL = "arg_channel";
	public static final String ARG_CHANNEL_VOICE = "arg_channel_voice";

	private RecyclerView mRecyclerView;
	private VoiceListAdapter mAdapter;
	private View mHeaderView;
	private ChannelInfo channelInfo;
	/**
	 * Set to an empty list when the extra is absent, so after initialization it is never null.
	 */
	private List<VoiceInfo> voiceList;
	private VoiceController voiceController;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_voice_list);
	}

	@Override
	protected void initialization() {
		loginManager = new LoginManager(this);
		voiceController = VoiceController.getInstance();
		channelInfo = getIntent().getParcelableExtra(ARG_CHANNEL);
		voiceList = getIntent().getParcelableArrayListExtra(ARG_CHANNEL_VOICE);
		if (voiceList == null) {
			voiceList = new ArrayList<VoiceInfo>();
		}
		showTop(getString(R.string.voice_list_title));
		// Registered here and unregistered in onDestroy, so the onEventMainThread methods get
		// events only between those two calls.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void setUpView() {
		mRecyclerView = (RecyclerView) findViewById(R.id.voice_list_recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		// The header goes to the adapter, and onItemClicked treats position 0 as this header and
		// maps position p to item p-1.
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_voice_list_header, mRecyclerView, false);
		TextView titleTxt = (TextView) mHeaderView.findViewById(R.id.voice_list_header_title_txt);
		titleTxt.setText(channelInfo == null ? "" : channelInfo.getChannelTitle());
		TextView countTxt = (TextView) mHeaderView.findViewById(R.id.voice_list_header_count_txt);
		// The count comes from the intent list rather than the adapter, which is still empty at
		// this point.
		countTxt.setText(getString(R.string.voice_list_count, voiceList.size()));

		mAdapter = new VoiceListAdapter(mHeaderView, this);
		mRecyclerView.addItemDecoration(new DividerDecoration(this, getResources().getDrawable(R.drawable.shape_horizontal_divider)));
		mRecyclerView.setAdapter(mAdapter);
		ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(this);
	}

	@Override
	protected void getData() {
		new SimpleBackgroundTask<List<Map<Integer, String>>>(this) {
			@Override
			protected List<Map<Integer, String>> onRun() {
				// Index 0 holds the brand map and index 1 the city map; onSuccess reads them in
				// that order.
				List<Map<Integer, String>> result = new ArrayList<Map<Integer, String>>();
				result.add(loadBrandLogos());
				result.add(loadCityNames());
				return result;
			}

			@Override
			protected void onSuccess(List<Map<Integer, String>> result) {
				// Voices are still added when result is null; only the brand and city maps are
				// skipped.
				if (result != null) {
					mAdapter.setBrands(result.get(0));
					mAdapter.setCityList(result.get(1));
				}
				// Clearing before addAll keeps a repeated getData from adding duplicate rows.
				mAdapter.clear();
				mAdapter.addAll(voiceList);
			}
		}.execute();
	}

	/**
	 * 列表中语音的品牌logo: brandId -> picUrl(来自pref brandList)
	 */
	@SuppressWarnings("unchecked")
	private Map<Integer, String> loadBrandLogos() {
		// Keys are only brand ids that occur in voiceList. On a parse error the error is logged
		// and whatever was collected so far is returned.
		Map<Integer, String> brands = new HashMap<Integer, String>();
		String json = loginManager.getBrandList();
		if (TextUtils.isEmpty(json)) {
			return brands;
		}
		try {
			List<Map<String, Object>> brandList = new ObjectMapper().readValue(json, List.class);
			for (VoiceInfo voiceInfo : voiceList) {
				String brandId = String.valueOf(voiceInfo.getBrandid());
				for (Map<String, Object> brand : brandList) {
					// Both ids are compared as strings, so a JSON number and the voice's brand id
					// match by their text; the first matching brand wins.
					if (brandId.equals(Util.toString(brand.get("brandId")))) {
						brands.put(voiceInfo.getBrandid(), Util.toString(brand.get("picUrl")));
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return brands;
	}

	/**
	 * 列表中语音的城市: cityCode -> 城市简称(来自pref cityList)
	 */
	@SuppressWarnings("unchecked")
	private Map<Integer, String> loadCityNames() {
		// Keys are the filerange values of the listed voices. Each one is looked up in every
		// province's city list, and a parse error returns the entries found so far.
		Map<Integer, String> citys = new HashMap<Integer, String>();
		String json = SharePreferencesSettings.getStringValue(this, "cityList");
		if (TextUtils.isEmpty(json)) {
			return citys;
		}
		try {
			List<Map<String, Object>> provinceList = new ObjectMapper().readValue(json, List.class);
			for (VoiceInfo voiceInfo : voiceList) {
				String cityCode = String.valueOf(voiceInfo.getFilerange());
				for (Map<String, Object> province : provinceList) {
					// Provinces without a cityList entry are skipped.
					List<Map<String, Object>> cityList = (List<Map<String, Object>>) province.get("cityList");
					if (cityList == null) {
						continue;
					}
					for (Map<String, Object> city : cityList) {
						// There is no break here, so when several cities share a code the last one
						// found overwrites the earlier ones.
						if (cityCode.equals(Util.toString(city.get("cityCode")))) {
							citys.put(voiceInfo.getFilerange(), Util.getSimpleCity(Util.toString(city.get("cityName"))));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return citys;
	}

	@Override
	public void onItemClicked(RecyclerView recyclerView, int position, View v) {
		// Position 0 is the header, and positions past the item count are ignored.
		if (position == 0 || position > mAdapter.getAll().size()) {
			return;
		}
		VoiceInfo voiceInfo = mAdapter.getItem(position - 1);
		long recordId = voiceInfo.getRecordid();
		// Playback is switched only when the tapped voice is not already current and the
		// controller finds it (index >= 0). In that case the current voice stops, and the new one
		// opens only when auto-play is on.
		if (recordId != voiceController.getCurrentRecordId() && voiceController.setPlayPosByRecordId(recordId) >= 0) {
			voiceController.stopPlay();
			if (VoiceController.isAutoPlay) {
				voiceController.openCurrentVoice();
			}
		}
		Intent intent = new Intent(this, VoiceRoomDetailActivity.class);
		intent.setAction(VoiceRoomDetailActivity.NEW_INTENT_FROM_VOICE_LIST_ACTIVITY);
		intent.putExtra("channelInfo", channelInfo);
		// CLEAR_TOP with SINGLE_TOP reuses an existing room detail activity in the task and
		// delivers this intent to it. The action tells it the intent came from this list, and this
		// activity then finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	public void onEventMainThread(StartPlayEvent event) {
		// Every row is redrawn so that the playing state follows the controller.
		mAdapter.notifyDataSetChanged();
	}

	public void onEventMainThread(ReadedEvent event) {
		for (VoiceInfo voiceInfo : mAdapter.getAll()) {
			// The record id is null-checked before comparing. The first matching voice is marked
			// as played (isplay 1), and the loop stops after one refresh.
			if (voiceInfo.getRecordid() != null && voiceInfo.getRecordid() == event.getRecordId()) {
				voiceInfo.setIsplay(1);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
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
	protected void onDestroy() {
		// Click support and event registration are removed before the base class teardown.
		ItemClickSupport.removeFrom(mRecyclerView);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
