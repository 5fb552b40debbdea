/*
 * Carries a list of Banner items. The constructor keeps the given list and getBanners returns that
 * same reference; it is not copied.
 */
package com.sybemex.snailCommune.model.events;

import com.sybemex.snailCommune.entity.Banner;

import java.util.List;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 推荐图片轮播数据事件
 */
public class BannerEvent {

    private List<Banner> banners;

    public BannerEvent(List<Banner> banners) {
        this.banners = banners;
    }

    public List<Banner> getBanners() {
        return banners;
    }
}
