/*
 * Carries a picture choice in one of two shapes. The first is a picture URL, a thumbnail URL and a
 * type; the second is a local path with an upload flag. Each constructor fills only its own fields
 * and leaves the rest null, false or 0, so readers tell the shapes apart by which fields are set.
 */
package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 图片选择事件
 */
public class SelectPicEvent {

    private String picUrl;
    private String thumbnailUrl;
    private int picType;

    private String picPath;
    private boolean isUploadToUFile;

    public SelectPicEvent(String picUrl, String thumbnailUrl, int picType) {
        this.picUrl = picUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.picType = picType;
    }

    public SelectPicEvent(String picPath, boolean isUploadToUFile) {
        this.picPath = picPath;
        this.isUploadToUFile = isUploadToUFile;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isUploadToUFile() {
        return isUploadToUFile;
    }

    public String getPicPath() {
        return picPath;
    }

    public int getPicType() {
        return picType;
    }
}
