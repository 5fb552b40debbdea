/*
 * Shows the camera points of one area, grouped by road, in an expandable list, and opens the
 * player for a tapped point. The area name arrives as the "pointArea" extra. initData titles the
 * screen with it, binds the adapter to the still-empty shared list and asks VideoRequest for that
 * area's roads. The Handler callback parses the JSON reply, drops points with an empty "pic" and
 * roads left with no points, rebuilds list as road groups and tells the adapter to redraw.
 * MyAdapter and the child click listener both index that same list, and reply codes 310 and 311
 * replace this screen with NosignalActivity.
 */
package com.sybemex.snailCommune.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.NosignalActivity;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.service.request.VideoRequest;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class AreaListActivity extends BaseActivity {
    private Context					mContext;
    private ExpandableListView				ELV;
    private String					pointArea;
    /**
     * Road groups shown by the list. After a successful reply, each entry holds "pointRoadName",
     * "pointSize" and "pointList", which is the list of point maps for that road.
     */
    private List<Map<String, Object>>			list		= new ArrayList<Map<String, Object>>();
    private MyAdapter									adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_area_list);

        mContext = this;

        // initView must run before initData, because initData sets the adapter on the ELV view
        // that initView looks up.
        initView();
        initData();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Reports the page as visible to both analytics libraries; onPause reports it as hidden
		// again.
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
        ELV = (ExpandableListView) findViewById(R.id.ELV);
        // Tapping a point reads "pointNo", "displayName" and "pic" from the group's "pointList" at
        // the tapped positions. It passes them to VideoPlayActivity, which builds the preview
        // address from pic and requests the stream by pointNo.
        ELV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
		
			@SuppressWarnings("unchecked")
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(mContext, VideoPlayActivity.class);
            	intent.putExtra("pointNo", Util.toString(((List<Map<String, Object>>)list.get(groupPosition).get("pointList")).get(childPosition).get("pointNo")));
            	intent.putExtra("pointDisplayName", Util.toString(((List<Map<String, Object>>)list.get(groupPosition).get("pointList")).get(childPosition).get("displayName")));
            	intent.putExtra("pic", Util.toString(((List<Map<String, Object>>)list.get(groupPosition).get("pointList")).get(childPosition).get("pic")));
            	startActivity(intent);
				return false;
			}
		});
    }

    private void initData() {
    	// The area name comes only from the starting Intent; VideoListActivity fills it from the
    	// tapped row's "pointArea".
    	pointArea = getIntent().getStringExtra("pointArea");
		showTop(pointArea);
		
    	// The adapter is attached before the request, so the list is already bound when the
    	// reply's notifyDataSetChanged comes.
    	adapter = new MyAdapter();
    	ELV.setAdapter(adapter);
    	
    	VideoRequest vr = new VideoRequest();
		vr.queryPointStreetByAreaNew(
				pointArea,
				new Handler(new Handler.Callback() {
					@SuppressWarnings("unchecked")
					@Override
					public boolean handleMessage(Message msg) {
						// what carries the reply status. 300 brings the JSON text in obj, 310 and
						// 311 lead to the no-signal screen, and any other code is ignored.
						int tag = msg.what;
						Object obj = msg.obj;
						switch (tag) {
						case 300:
							try {
								ObjectMapper objectMapper = new ObjectMapper();
								Map<String, Object> map = objectMapper.readValue(
										obj.toString(), Map.class);
								String isSuccess = map.get("isSuccess")
										.toString();
								// Only an "isSuccess" of "T" fills the list. Any other value, or a
								// parse error caught below, leaves the screen empty.
								if ("T".equals(isSuccess)) {
									list.addAll((List<Map<String, Object>>) map
											.get("dataList"));
									
									//去除街道中没有摄像头的点
									List<Map<String, Object>> tempList = new ArrayList<Map<String,Object>>();
									// Each raw entry has "roadName" and "pointList". Its points go
									// into a new ArrayList, so removals below leave the parsed
									// reply's own list unchanged.
									for(int i = 0; i < list.size(); i++){
										List<Map<String, Object>> pointList = new ArrayList<Map<String,Object>>();
										pointList.addAll((List<Map<String, Object>>) list.get(i).get("pointList"));
										for(int j = 0; j < pointList.size(); j++){
											Map<String, Object> pointMap = pointList.get(j);
											// A point whose "pic" is empty is removed, and j steps
											// back so the element shifted into slot j is still
											// checked. Example: for points A (no pic), B, C, A is
											// removed at j=0, j drops to -1 and returns to 0, and
											// B is checked at index 0.
											if(Util.isStringEmpty(Util.toString(pointMap.get("pic")))){
												pointList.remove(pointMap);
												j--;
											}
										}
										// Roads left with no points are skipped, so every group
										// shown has at least one child and "pointSize" equals its
										// child count.
										if(pointList.size() > 0){
											Map<String, Object> m = new HashMap<String, Object>();
											m.put("pointRoadName", Util.toString(list.get(i).get("roadName")));
											m.put("pointSize", pointList.size());
											m.put("pointList", pointList);
											tempList.add(m);
										}
									}
									// The raw entries are replaced by the rebuilt groups, so every
									// key the adapter reads afterwards comes from the maps built
									// above.
									list.clear();
									list.addAll(tempList);
									adapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 310:
						case 311:
							// 310 and 311 open NosignalActivity and finish this screen, so Back
							// does not return to an empty list.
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
    
    /**
     * Exposes list as road groups with each group's points as children. Every count and view is
     * read straight from list, which changes only in the Handler callback, and that callback calls
     * notifyDataSetChanged afterwards.
     */
    private class MyAdapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			return list.size();
		}

		@SuppressWarnings("unchecked")
		@Override
		public int getChildrenCount(int groupPosition) {
			return ((List<Map<String, Object>>)list.get(groupPosition).get("pointList")).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return list.get(groupPosition);
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return ((List<Map<String, Object>>)list.get(groupPosition).get("pointList")).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		private class GroupHolder {
			public ImageView	indicatorIV;
			public TextView		pointRoadNameTV;
			public TextView		pointSizeTV;
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder gh = null;
			// A recycled group row keeps its GroupHolder in the view tag, so the three views are
			// looked up only when a row is first inflated.
			if(convertView == null){
				gh = new GroupHolder();
				convertView = View.inflate(mContext, R.layout.item_area_list_group, null);
				gh.indicatorIV = (ImageView) convertView.findViewById(R.id.indicatorIV);
				gh.pointRoadNameTV = (TextView) convertView.findViewById(R.id.pointRoadNameTV);
				gh.pointSizeTV = (TextView) convertView.findViewById(R.id.pointSizeTV);
				convertView.setTag(gh);
			}else{
				gh = (GroupHolder) convertView.getTag();
			}
			
			// The indicator is set on every call because a recycled row may still show the icon of
			// a group in the other state.
			if(isExpanded){
				//展开
				gh.indicatorIV.setImageDrawable(getResources().getDrawable(R.drawable.area_close));
			}else{
				//关闭
				gh.indicatorIV.setImageDrawable(getResources().getDrawable(R.drawable.area_open));
			}
			gh.pointRoadNameTV.setText(Util.toString(list.get(groupPosition).get("pointRoadName")));
			// pointSize is the filtered point count stored when the groups were rebuilt, not the
			// size of the raw reply.
			gh.pointSizeTV.setText(Util.toString(list.get(groupPosition).get("pointSize")));
			
			return convertView;
		}

		private class ChildHolder {
			public TextView	pointDisplayNameTV;
		}
		@SuppressWarnings("unchecked")
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder ch = new ChildHolder();
			// Child rows reuse their ChildHolder through the view tag, the same way group rows do.
			if(convertView == null){
				ch = new ChildHolder();
				convertView = View.inflate(mContext, R.layout.item_area_list_child, null);
				ch.pointDisplayNameTV = (TextView) convertView.findViewById(R.id.pointDisplayNameTV);
				convertView.setTag(ch);
			}else{
				ch = (ChildHolder) convertView.getTag();
			}
			
			ch.pointDisplayNameTV.setText(Util.toString(((List<Map<String, Object>>)list.get(groupPosition).get("pointList")).get(childPosition).get("displayName")));
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable, or ExpandableListView would not call the
			// OnChildClickListener set in initView.
			return true;
		}
    	
    }
}
