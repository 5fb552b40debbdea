/*
 * Lists the logged-in user's tape labels and lets the user pick one. getData shows a loading
 * dialog, requests the labels, and replaces the adapter's contents with their names. A row click
 * posts an UpdateTagEvent carrying the clicked item on the default EventBus and then finishes, so
 * the choice reaches whatever subscriber is registered. Click support is attached to the
 * RecyclerView in onCreate and removed in onDestroy.
 */
package com.sybemex.snailCommune.activity.audiocard;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.adapter.SelectTagAdapter;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.events.UpdateTagEvent;
import com.sybemex.snailCommune.model.tag.LabelInfo;
import com.sybemex.snailCommune.model.tag.TagItem;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.service.request.VoiceCardRequest;
import com.sybemex.snailCommune.util.ItemClickSupport;
import com.sybemex.snailCommune.widget.DividerDecoration;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择声鸽标签: 选中的标签通过UpdateTagEvent交给编辑页
 */
public class SelectTagActivity extends BaseActivity implements ItemClickSupport.OnItemClickListener {

	private RecyclerView mRecyclerView;
	private SelectTagAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_tag);
		showTop(getString(R.string.select_tag_title));

		mRecyclerView = (RecyclerView) findViewById(R.id.select_tag_recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.addItemDecoration(new DividerDecoration(this, getResources().getDrawable(R.drawable.shape_horizontal_divider)));
		mAdapter = new SelectTagAdapter();
		mRecyclerView.setAdapter(mAdapter);
		ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(this);
		getData();
	}

	private void getData() {
		showNetDialog();
		LoginManager loginManager = new LoginManager(this);
		// The uid string is converted to an Integer for the request. Both callbacks close the
		// loading dialog before doing anything else.
		new VoiceCardRequest().queryTapeLabelList(Integer.valueOf(loginManager.getUid()), new SnailRequest.SnailCallback<TagItem>() {
			@Override
			public void onSuccess(TagItem tagItem) {
				closeNetDialog();
				// Only an isSuccess of "T" counts as success; any other value shows the same
				// network-error toast as a failed request.
				if ("T".equals(tagItem.getIsSuccess())) {
					List<String> labels = new ArrayList<String>();
					for (LabelInfo labelInfo : tagItem.getDataList()) {
						labels.add(labelInfo.getLabelName());
					}
					// Clearing before adding replaces the list rather than appending to it, so a
					// repeated load does not duplicate labels.
					mAdapter.clear();
					mAdapter.addAll(labels);
				} else {
					showToast(SelectTagActivity.this, getString(R.string.net_error));
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage) {
				closeNetDialog();
				showToast(SelectTagActivity.this, getString(R.string.net_error));
			}
		});
	}

	@Override
	public void onItemClicked(RecyclerView recyclerView, int position, View v) {
		// Posts the item at the clicked position and closes the picker straight away, so at most
		// one selection is sent from this screen.
		EventBus.getDefault().post(new UpdateTagEvent(mAdapter.getItem(position)));
		finish();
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
		// Detaches the click support that was attached in onCreate.
		ItemClickSupport.removeFrom(mRecyclerView);
		super.onDestroy();
	}
}
