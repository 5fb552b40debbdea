/*
 * Background job that replaces every stored banner with a new list. It then posts a BannerEvent
 * carrying that list on the default EventBus, so listeners get the same data that was just
 * written.
 */
package com.sybemex.snailCommune.jobs;

import android.content.Context;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.sybemex.snailCommune.db.DBInterface;
import com.sybemex.snailCommune.entity.Banner;
import com.sybemex.snailCommune.model.events.BannerEvent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 保存语音广告条
 *
 *1. 替换数据库中的广告条
 *2. 发送广告条通知
 */
public class BannerJob extends Job {

	private final List<Banner> banners;

	public BannerJob(Context context, List<Banner> banners) {
		// Priority 0; jobs sharing the db-banner group run one at a time, so two refreshes cannot
		// interleave their delete and insert.
		super(new Params(0).groupBy("db-banner"));
		// A null list is treated as empty: the run then just clears the table and posts an empty
		// event.
		this.banners = banners == null ? new ArrayList<Banner>() : banners;
	}

	@Override
	public void onAdded() {
	}

	@Override
	public void onRun() throws Throwable {
		DBInterface dbInterface = DBInterface.instance();
		dbInterface.deleteAllBanner();
		if (!banners.isEmpty()) {
			dbInterface.insertBannerTx(banners);
		}
		EventBus.getDefault().post(new BannerEvent(banners));
	}

	@Override
	protected void onCancel() {
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		return false;
	}
}
