/*
 * Shows device images from the media store in a grid, newest modified first. The intent action
 * picks multiple-pick or single-pick mode. A background task runs the query behind a loading
 * dialog and keeps only paths that still exist on disk. In multiple mode, the adapter reports
 * selections through its callback and the title's right button shows the count. On confirm, the
 * paths are appended to Bimp.drr and a broadcast with AddTopicActivity's album action is sent. In
 * single mode, the chosen path arrives in an EventBus SelectPicEvent and is returned through
 * setResult.
 */
package com.sybemex.snailCommune.activity.community;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.adapter.GalleryAdapter;
import com.sybemex.snailCommune.adapter.SnailAdapterViewAdapter;
import com.sybemex.snailCommune.jobs.SimpleBackgroundTask;
import com.sybemex.snailCommune.model.GalleryInfo;
import com.sybemex.snailCommune.model.events.SelectPicEvent;
import com.sybemex.snailCommune.widget.community.album.Bimp;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册：action "multiple_pick" 多选（结果放入Bimp.drr），"action_pick" 单选（结果以single_path返回）
 */
public class GalleryActivity extends BaseActivity {

	public static final String ACTION_MULTIPLE_PICK = "multiple_pick";
	public static final String ACTION_PICK = "action_pick";
	public static final String EXTRA_SINGLE_PATH = "single_path";

	private GridView mGridView;
	private TextView mEmptyText;
	private GalleryAdapter mAdapter;
	/**
	 * Backing list given to the adapter; it is cleared and refilled in place so the adapter keeps
	 * the same reference.
	 */
	private List<GalleryInfo> mGalleryList = new ArrayList<GalleryInfo>();
	/**
	 * The adapter callback replaces this list as a whole; this class never changes it directly.
	 */
	private List<GalleryInfo> mSelectedList = new ArrayList<GalleryInfo>();
	private boolean isMultiplePick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		// Any action other than multiple_pick, including no action, gives single-pick mode.
		isMultiplePick = ACTION_MULTIPLE_PICK.equals(getIntent().getAction());
		if (isMultiplePick) {
			// Only multiple mode gets a right title button, and it is wired to
			// mFinishClickListener.
			showTop(getString(R.string.gallery_title), getString(R.string.gallery_title_right), mFinishClickListener);
		} else {
			showTop(getString(R.string.gallery_title));
		}
		// Registers to receive SelectPicEvent; the matching unregister is in onDestroy.
		EventBus.getDefault().register(this);

		mGridView = (GridView) findViewById(R.id.gallery_grid);
		mEmptyText = (TextView) findViewById(R.id.gallery_empty_txt);
		mAdapter = new GalleryAdapter(this, R.layout.item_image_grid, mGalleryList,
				new SnailAdapterViewAdapter.ISnailAdapterCallback<GalleryInfo>() {
					@Override
					public void onSelected(List<GalleryInfo> items) {
						mSelectedList = items;
						updateSelectedCount();
					}
				});
		mAdapter.setMultiplePick(isMultiplePick);
		mGridView.setAdapter(mAdapter);
		loadImages();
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
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 单选时GalleryAdapter处理好图片后发出此事件并关闭页面，这里把路径作为结果返回
	 */
	public void onEventMainThread(SelectPicEvent event) {
		// Events in multiple mode, or events not flagged as uploaded, set no result.
		if (!isMultiplePick && event.isUploadToUFile()) {
			Intent data = new Intent();
			data.putExtra(EXTRA_SINGLE_PATH, event.getPicPath());
			setResult(RESULT_OK, data);
		}
	}

	private void loadImages() {
		showNetDialog();
		new SimpleBackgroundTask<List<GalleryInfo>>(this) {

			@Override
			protected List<GalleryInfo> onRun() {
				return queryImages();
			}

			@Override
			protected void onSuccess(List<GalleryInfo> result) {
				closeNetDialog();
				mGalleryList.clear();
				// A null result leaves the grid empty and makes the empty text visible.
				if (result != null) {
					mGalleryList.addAll(result);
				}
				mAdapter.notifyDataSetChanged();
				mEmptyText.setVisibility(mGalleryList.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}.execute();
	}

	private List<GalleryInfo> queryImages() {
		List<GalleryInfo> list = new ArrayList<GalleryInfo>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null) {
				int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				while (cursor.moveToNext()) {
					String path = cursor.getString(dataIndex);
					// Rows with a null path or a missing file are skipped, since the media store
					// may still list deleted files.
					if (path != null && new File(path).exists()) {
						GalleryInfo info = new GalleryInfo();
						info.setImagePath(path);
						list.add(info);
					}
				}
			}
		} finally {
			// The cursor is closed in finally, so it is released even if reading a row throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private void updateSelectedCount() {
		TextView rightTV = (TextView) findViewById(R.id.rightTV);
		// If the current layout has no rightTV, the count is not shown.
		if (rightTV == null) {
			return;
		}
		if (mSelectedList.isEmpty()) {
			rightTV.setText(getString(R.string.gallery_title_right));
		} else {
			// Example: with 3 images selected, the label is the button text followed by "(3)".
			rightTV.setText(getString(R.string.gallery_title_right) + "(" + mSelectedList.size() + ")");
		}
	}

	private View.OnClickListener mFinishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With nothing selected, the page closes without touching Bimp.drr and without sending
			// the broadcast.
			if (!mSelectedList.isEmpty()) {
				for (GalleryInfo info : mSelectedList) {
					// Paths are appended, so entries already in Bimp.drr stay.
					Bimp.drr.add(info.getImagePath());
				}
				sendBroadcast(new Intent(AddTopicActivity.RECEIVER_ALBUM_RESULT_ACTION));
			}
			finish();
		}
	};
}
