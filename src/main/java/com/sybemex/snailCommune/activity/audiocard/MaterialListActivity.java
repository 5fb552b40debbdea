/*
 * Grid picker of materials: it fills a three-column BaseGridActivity with a list deserialised from
 * a local cache file in a background task. A tap sends the chosen picture's URLs and type as a
 * SelectPicEvent over the EventBus and closes the screen. Image loading through the activity's
 * Glide RequestManager is paused while the grid scrolls and resumed when it comes to rest.
 */
package com.sybemex.snailCommune.activity.audiocard;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.adapter.MaterialAdapter;
import com.sybemex.snailCommune.adapter.RecyclerArrayAdapter;
import com.sybemex.snailCommune.jobs.SimpleBackgroundTask;
import com.sybemex.snailCommune.model.events.SelectPicEvent;
import com.sybemex.snailCommune.model.material.MaterialInfo;
import com.sybemex.snailCommune.util.FileUtils;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class MaterialListActivity extends BaseGridActivity {

	private static final int SPANCOUNT = 3 ;
	private RequestManager mRequestManager ;
	@Override
	protected void initActionBar() {
		showTop(getString(R.string.material_list));
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_material_list) ;
	}

	@Override
	protected RecyclerView inflateRecyclerView() {
		return (RecyclerView) findViewById(R.id.recycler_view);
	}

	@Override
	protected RecyclerArrayAdapter createAdapter() {
	    // createAdapter is called from BaseGridActivity.setUpRecyclerView, and the adapter loads
	    // its images through this activity-scoped manager.
	    mRequestManager = Glide.with(this);
		return new MaterialAdapter(mRequestManager);
	}

	@Override
	protected int getSpanCount() {
		return SPANCOUNT;
	}

	@Override
	protected int getSpace() {
		// Spacing in pixels between grid cells, passed to the grid decoration.
		return getResources()
				.getDimensionPixelSize(R.dimen.margin_chat_activity);
	}

	@Override
	protected void getData() {
		// The cache file is read in onRun of SimpleBackgroundTask, and its result goes to
		// onSuccess, which appends it to the adapter.
		new SimpleBackgroundTask<List<MaterialInfo>>(this) {
			@Override
			protected List<MaterialInfo> onRun() {
				File file = FileUtils.getInstance().getMaterialCacheFile(
						MaterialListActivity.this);
				// Without a cache file there is nothing to show, so null is returned.
				if (!file.exists()) {
					return null;
				}
				return (List<MaterialInfo>) Util.file2Object(file
						.getAbsolutePath());
			}

			@Override
			protected void onSuccess(List<MaterialInfo> result) {
				showContent(result);
			}
		}.execute();
	}

	@Override
	protected void setUpView() {
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// 滚动时暂停图片加载，停止后恢复
				switch (newState) {
				// Glide.with on the same activity returns that activity's RequestManager, so these
				// calls pause and resume the same requests the adapter issued.
				case RecyclerView.SCROLL_STATE_IDLE:
					Glide.with(MaterialListActivity.this).onStart();
					break;
				default:
					Glide.with(MaterialListActivity.this).onStop();
					break;
				}
			}
		});
	}

	private void showContent(List<MaterialInfo> result) {
		mAdapter.addAll(result);
	}

	@Override
	public void onItemClicked(RecyclerView recyclerView, int position, View v) {
		// The cast is guarded because mAdapter is declared as the base RecyclerArrayAdapter type.
		if (mAdapter instanceof MaterialAdapter) {
			MaterialInfo info = ((MaterialAdapter) mAdapter).getItem(position);
			EventBus.getDefault().post(
					new SelectPicEvent(info.getPicUrl(),info.getSmallPicUrl(), info.getPicType()));
			// The picker closes right after posting; whichever screen subscribes to SelectPicEvent
			// receives the choice.
			finish();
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

}
