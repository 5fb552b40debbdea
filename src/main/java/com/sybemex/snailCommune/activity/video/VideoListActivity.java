/*
 * Lists the video areas returned by VideoRequest.queryPointArea and opens AreaListActivity for the
 * tapped one. initView titles the screen and sets the row click handler. initData binds
 * ListAdapter to the empty shared list and starts the request. The Handler callback parses the
 * JSON reply and appends its "dataList" entries to list before telling the adapter. ListAdapter
 * and the click handler both index that list, and each row both shows and passes on its
 * "pointArea" value; reply codes 310 and 311 replace the screen with NosignalActivity.
 */
package com.sybemex.snailCommune.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.NosignalActivity;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.service.request.VideoRequest;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class VideoListActivity extends BaseActivity {
    private Context					mContext;
    private ListView				listView;
    /**
     * Area entries from the reply's "dataList". Each entry's "pointArea" value is both shown in
     * its row and sent to the next screen.
     */
    private List<Map<String, Object>>			list		= new ArrayList<Map<String, Object>>();
    private ListAdapter									adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_video_list);

        mContext = this;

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
    	showTop("视频列表");
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					Intent intent = new Intent(mContext, AreaListActivity.class);
					// The area name is the only extra AreaListActivity reads to load its roads.
					intent.putExtra("pointArea", Util.toString(list.get(position).get("pointArea")));
					startActivity(intent);
			}
		});
    }

    private void initData() {
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        
		VideoRequest vr = new VideoRequest();
		vr.queryPointArea(
				new Handler(new Handler.Callback() {
					@SuppressWarnings("unchecked")
					@Override
					public boolean handleMessage(Message msg) {
						int tag = msg.what;
						Object obj = msg.obj;
						switch (tag) {
						// 300 carries the reply JSON as a String in obj. A failed cast is caught
						// together with parse errors below, which leaves the list empty.
						case 300:
							try {
								ObjectMapper objectMapper = new ObjectMapper();
								Map<String, Object> map = objectMapper
										.readValue((String) obj, Map.class);
								String isSuccess = map.get("isSuccess")
										.toString();
								if ("T".equals(isSuccess)) {
									// Entries are appended, not replaced, so each successful reply
									// adds to what is already shown.
									list.addAll((List<Map<String, Object>>) map
											.get("dataList"));
									adapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 310:
						// 310 and 311 open NosignalActivity and close this screen, so Back skips
						// the empty list.
						case 311:
							Intent intent = new Intent(mContext,
									NosignalActivity.class);
							startActivity(intent);
							finish();
							break;
						default:
							break;

						}
						return false;
					}
				}));
    }
    
    private class ListAdapter extends BaseAdapter{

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
		
		private class ViewHolder{
			private TextView areaTV;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// The ViewHolder kept in the row's tag spares the findViewById lookup when a row is
			// recycled.
			if(convertView == null){
				vh = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_video_list, null);
				vh.areaTV = (TextView) convertView.findViewById(R.id.areaTV);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			vh.areaTV.setText(Util.toString(list.get(position).get("pointArea")));
			
			return convertView;
		}

    }
}
