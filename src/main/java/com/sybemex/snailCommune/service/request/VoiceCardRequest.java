/*
 * Sends the voice card requests: materials, tape labels, adding a card, discovery info, paged and
 * label-based queries, likes and deletion. Each method fills a map, turns it into a string with
 * Util.setRequest, and sends it through a new SnailRequest typed with the model class the reply
 * should be parsed into. Callers therefore receive a parsed object or a failure text through
 * SnailCallback instead of raw Handler messages. Endpoints are the path constants appended to
 * Variable.SERVER_SOFT_URL.
 */
package com.sybemex.snailCommune.service.request;

import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.model.base.ResultItem;
import com.sybemex.snailCommune.model.find.FindDetailItem;
import com.sybemex.snailCommune.model.find.FindItem;
import com.sybemex.snailCommune.model.material.MaterialItem;
import com.sybemex.snailCommune.model.tag.TagItem;
import com.sybemex.snailCommune.model.voicecard.AddVoiceItem;
import com.sybemex.snailCommune.model.voicecard.QueryVoiceCardItem;
import com.sybemex.snailCommune.util.Util;

import java.util.HashMap;
import java.util.Map;

public class VoiceCardRequest {

    /**
     * Paths relative to Variable.SERVER_SOFT_URL.
     */
    private static final String MATERIAL = "/system/pageQueryPicMaterial";
    private static final String TAGLIST = "/system/queryTapeLabelList";
    private static final String ADDVOICECARD = "/system/addVoiceCard";
    private static final String GETDISCOVERYINFO = "/system/getDiscoveryInfo";
    // 查询声鸽信息
    private static final String PAGEQUERYVOICECARD = "/system/pageQueryVoiceCard";
    //根据标签获取声鸽信息(发现页-电音)
    private static final String PAGEQUERYVOICEBYLABEL = "/system/pageQueryVoiceByLabel";
    //声鸽点赞
    private static final String ADDVOICECARDDIGG = "/system/addVoiceCardDigg";
    //删除声鸽
    private static final String DELETEVOICECARD = "/system/deleteVoiceCard";

    /**
     * 查询素材列表
     * @param callback
     */
    public void queryMaterialList(int uid, SnailRequest.SnailCallback callback) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("uid", uid);
        // Always page 1 with 100 items, so more than 100 materials are not returned through this
        // method.
        bodyMap.put("pageIndex", 1);
        bodyMap.put("pageSize", 100);
        String params = Util.setRequest(bodyMap);

        SnailRequest<MaterialItem> snailRequest = new SnailRequest<MaterialItem>();
        snailRequest.sendPostRequest(Variable.SERVER_SOFT_URL + MATERIAL, params, MaterialItem.class, callback);
    }

    /**
     * 查询标签列表
     * @param uid
     * @param callback
     */
    public void queryTapeLabelList(int uid, SnailRequest.SnailCallback callback) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("uid", uid);
        String params = Util.setRequest(bodyMap);

        SnailRequest<TagItem> snailRequest = new SnailRequest<TagItem>();
        snailRequest.sendPostRequest(Variable.SERVER_SOFT_URL + TAGLIST, params, TagItem.class, callback);
    }

    /**
     * 添加录音
     * @param uid
     * @param url 录音链接
     * @param duration 录音时长
     * @param picUrl 图片链接
     * @param smallPicUrl 图片缩略图链接
     * @param desc 描述
     * @param labelIds 标签
     * @param isShare 分享到圈子
     * @param picType 图片类型
     * @param picSort 图片排序
     * @param callback
     */
    public void addVoiceCard(int uid, String url, int duration, String picUrl, String smallPicUrl, String desc,
                             String[] labelIds, int isShare, int picType, int picSort, SnailRequest.SnailCallback callback) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        // The file type is fixed, so this method only ever sends recordings.
        bodyMap.put("uid", uid);
        // 录音文件类型:1、录音 2、视频
        bodyMap.put("fileType", 1);
        bodyMap.put("voiceUrl", url);
        bodyMap.put("duration", duration);
        bodyMap.put("picUrl", picUrl);
        bodyMap.put("smallPicUrl", smallPicUrl);
        //图片类型：0.默认，1.电音，2.纯音，3.路况点，4.用户自定义
        bodyMap.put("picType", picType);
        //图片排序
        bodyMap.put("picSort", picSort);
        bodyMap.put("voiceDesc", desc);
        // The labelIds array goes under the key "labelNames"; how an array is written depends on
        // Util.setRequest.
        bodyMap.put("labelNames", labelIds);
        bodyMap.put("isShare", isShare);

        String params = Util.setRequest(bodyMap);

        SnailRequest<AddVoiceItem> snailRequest = new SnailRequest<AddVoiceItem>();
        snailRequest.sendPostRequest(Variable.SERVER_SOFT_URL + ADDVOICECARD, params, AddVoiceItem.class,
                callback);
    }

    /**
     * The reply is parsed as FindItem.
     */
    public void getFindList(int uid, SnailRequest.SnailCallback callback) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("uid", uid);
        String params = Util.setRequest(bodyMap);

        SnailRequest<FindItem> snailRequest = new SnailRequest<FindItem>();
        snailRequest.sendPostRequest(Variable.SERVER_SOFT_URL + GETDISCOVERYINFO, params, FindItem.class, callback);
    }

    /**
     * 查询声鸽信息
     * @param uid
     * @param isReturnUserInfo
     * @param pageIndex
     * @param pageSize
     * @param callback
     */
    public void pageQueryVoiceCard(int uid, boolean isReturnUserInfo, final int pageIndex, final int pageSize, SnailRequest.SnailCallback callback) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("uid", uid);
        //获取用户自己时返回用户信息的接口参数：1 - 返回   0 - 不返回
        bodyMap.put("isReturnUserInfo", isReturnUserInfo ? "1" : "0");
        bodyMap.put("pageIndex", pageIndex);
        bodyMap.put("pageSize", pageSize);
        String params = Util.setRequest(bodyMap);
        SnailRequest<QueryVoiceCardItem> snailRequest = new SnailRequest<QueryVoiceCardItem>();
        snailRequest.sendPostRequest(Variable.SERVER_SOFT_URL + PAGEQUERYVOICECARD, params, QueryVoiceCardItem.class, callback);
    }

    public void queryVoiceCardByLabel(int uid, String labelId, int orderType, int returnLabelInfo, int currPage, int pageSize, SnailRequest.SnailCallback callback) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("uid", uid);
        bodyMap.put("labelId", labelId);
        // labelName is always sent empty, so the lookup relies on labelId alone.
        bodyMap.put("labelName", "");
        //排序规则 0-id 1-人气旗接口
        bodyMap.put("orderType", orderType);
        //isReturnLabelInfo  0、返回声鸽信息；1、返回标签信息和声鸽
        bodyMap.put("isReturnLabelInfo", returnLabelInfo);
        // currPage is sent under the key "pageIndex".
        bodyMap.put("pageIndex", currPage);
        bodyMap.put("pageSize", pageSize);

        String params = Util.setRequest(bodyMap);
        SnailRequest<FindDetailItem> snailRequest = new SnailRequest<FindDetailItem>();
        snailRequest.sendPostRequest(Variable.SERVER_SOFT_URL + PAGEQUERYVOICEBYLABEL, params, FindDetailItem.class, callback);
    }

    /**
     * 声鸽点赞
     * @param uid
     * @param voiceId
     * @param callback
     */
    public void addVoiceCardDigg(int uid, long voiceId, SnailRequest.SnailCallback callback) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("uid", uid);
        bodyMap.put("voiceId", voiceId);
        String params = Util.setRequest(bodyMap);
        SnailRequest<ResultItem> snailRequest = new SnailRequest<ResultItem>();
        snailRequest.sendPostRequest(Variable.SERVER_SOFT_URL + ADDVOICECARDDIGG, params, ResultItem.class, callback);
    }

    public void deleteVoiceCard(int uid, long cardId, SnailRequest.SnailCallback callback) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("uid", uid);
        // cardId is sent under "voiceId", the same key addVoiceCardDigg uses.
        bodyMap.put("voiceId", cardId);
        String params = Util.setRequest(bodyMap);
        SnailRequest<ResultItem> snailRequest = new SnailRequest<ResultItem>();
        snailRequest.sendPostRequest(Variable.SERVER_SOFT_URL + DELETEVOICECARD, params, ResultItem.class, callback);
    }
}
