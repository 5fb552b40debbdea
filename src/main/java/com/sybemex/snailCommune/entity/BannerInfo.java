package com.sybemex.snailCommune.entity;

import java.util.List;

/**
 * 轮播图数据
 */
public class BannerInfo {
	/** 轮播的横幅 */
	public List<Banner> bannerData;
	/** 自动滚动间隔（毫秒） */
	public long interval;
}
