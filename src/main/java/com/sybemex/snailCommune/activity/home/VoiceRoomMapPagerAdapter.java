/*
 * Supplies the pages of a map card pager, where each page is a home_map_card_item view filled from
 * one VoiceInfo of the caller's list. Views removed by the pager go onto a stack and are popped
 * and rebound when a new page is needed. A position-to-view map tracks the attached pages so that
 * setPlayBtn and setPrimaryItem can reach them. Play and share taps are posted on EventBus for the
 * host to handle. Praise and report taps call HomeRequest directly and then update the item, the
 * local database and the icon.
 */
package com.sybemex.snailCommune.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.mine.MyActivity;
import com.sybemex.snailCommune.db.DBInterface;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.address.CommonInfo;
import com.sybemex.snailCommune.model.base.ResultItem;
import com.sybemex.snailCommune.model.events.VoiceRoomAdapterClickEvent;
import com.sybemex.snailCommune.model.speech.VoiceInfo;
import com.sybemex.snailCommune.service.request.HomeRequest;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.util.ViewUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.codehaus.jackson.map.ObjectMapper;

public class VoiceRoomMapPagerAdapter extends PagerAdapter {
    /**
     * Holds the very list passed to the constructor, not a copy, so changes the caller makes to it
     * show up here and must be followed by notifyDataSetChanged.
     */
    private List<VoiceInfo> dataList = new ArrayList<VoiceInfo>();
    private final Activity mContext;
    /**
     * Maps a page position to the view currently attached for it. Entries are added in
     * instantiateItem and removed in destroyItem, so only live pages are present.
     */
    private final SparseArray<View> viewArray;
    /**
     * Pool of views detached by destroyItem, which instantiateItem reuses before inflating new
     * ones.
     */
    private Stack<View> viewStack;
    private ViewPager viewPager;
    /**
     * Brand entries parsed from the stored brand list JSON, each a map looked up by its brandId
     * and picUrl keys. The list stays empty if nothing is stored or parsing fails.
     */
    List<Map<String,Object>> brandList = new ArrayList<>();

    public VoiceRoomMapPagerAdapter(Activity context, ViewPager voiceViewPager, List<VoiceInfo> list){
        mContext = context;
        viewArray = new SparseArray<View>();
        viewStack = new Stack<View>();
        viewPager = voiceViewPager;
        dataList = list;
        // Brand data is read once here, so brands stored later are not seen by this adapter.
        initBrandList(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    public VoiceInfo getItem(int position){
        // Positions at or beyond the end yield null instead of throwing.
        return position >= getCount() ? null : dataList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // A recycled view still shows the previous item's data, so setMapCardView below rewrites
        // each displayed field and listener. Anything it left untouched would carry over between
        // pages.
        if(viewStack != null && !viewStack.empty()){
            try{
                view = viewStack.pop();
            }catch(Exception e){
                // If popping fails, the page falls back to a fresh inflation, as in the
                // empty-stack case.
                view = LayoutInflater.from(mContext).inflate(R.layout.home_map_card_item, null);
            }
        }else{
            view = LayoutInflater.from(mContext).inflate(R.layout.home_map_card_item, null);
        }
        // The insertion index is clamped to the child count so addView never gets an index past
        // the end. Position 5 with 3 children inserts at 3, while position 1 with 3 children
        // inserts at 1.
        int child = container.getChildCount() > position ? position : container.getChildCount();
        container.addView(view, child);
        setMapCardView(view,dataList.get(position));
        // Recording the view here is what lets getView, setPrimaryItem and setPlayBtn find it
        // later.
        viewArray.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
        // The detached view is kept for reuse and its position mapping is dropped, so getView
        // returns null for that position afterwards.
        viewStack.push((View)object);
        viewArray.remove(position);
    }

    public View getView(int position){
        // Returns null when no page is live or when the position has no attached view.
        return viewArray != null && viewArray.size() > 0 ? viewArray.get(position) : null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Sets the current page's scale to 1.0 on both axes each time the pager reports it as the
        // primary item.
        ViewUtil.scaleY(viewArray.get(position),1.0f);
        ViewUtil.scaleX(viewArray.get(position), 1.0f);
        super.setPrimaryItem(container, position, object);
    }

    private void setMapCardView(View view,final VoiceInfo voiceInfo) {

        /**
         * 头像
         */
        ImageView headIv = (ImageView) view.findViewById(R.id.voice_head_img);
        try {
            // Load failures are only logged, and the default head placeholder shows while loading.
            Glide.with(mContext).load(voiceInfo.getHeadurl()).dontAnimate().placeholder(R.drawable.default_head).into(headIv);
        }catch (Exception e){
            e.printStackTrace();
        }

        headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToOtherActivity(mContext, voiceInfo.getUid());
            }
        });

        //性别
        ImageView genderIv = (ImageView) view.findViewById(R.id.voice_sex_img);
        // A gender of 2 selects the female icon; every other value, including 0, shows the male
        // icon.
        genderIv.setImageResource(voiceInfo.getGender() == 2 ? R.drawable.female_icon : R.drawable.male_icon);

        //昵称
        TextView nicknameTv = (TextView) view.findViewById(R.id.voice_nickname_txt);
        if (!TextUtils.isEmpty(voiceInfo.getNickname())) {
            nicknameTv.setText(voiceInfo.getNickname());
        } else {
            // An explicit empty string clears a name left behind on a recycled view.
            nicknameTv.setText("");
        }

        //车型品牌
        final ImageView carModelIv = (ImageView) view.findViewById(R.id.car_model_iv);
        // Hidden first so a recycled view does not show the previous brand logo. It becomes
        // visible only once Glide reports a loaded resource.
        carModelIv.setVisibility(View.GONE);
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... params) {
                return getBrandLogoUrlByBrandId(String.valueOf(voiceInfo.getBrandid()));

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The logo URL comes from the brand entry matching this item's brand id; an
                // unmatched id gives an empty string.
                Glide.with(mContext).load(getBrandLogoUrlByBrandId(String.valueOf(voiceInfo.getBrandid()))).crossFade().listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's default handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if(resource != null) {
                            carModelIv.setVisibility(View.VISIBLE);
                        }
                        // Returning false lets Glide still put the drawable into carModelIv
                        // itself.
                        return false;
                    }
                }).into(carModelIv);
            }
        }.execute();

        //群主标识
        ImageView masterIcon = (ImageView)view.findViewById(R.id.voice_master_iv);
        // Only the lowest bit of identity decides the master icon: identity 3 shows it, identity 2
        // hides it.
        masterIcon.setVisibility((voiceInfo.getIdentity()&1)==1 ? View.VISIBLE : View.GONE);

        //录制时间
        TextView timeTv = (TextView) view.findViewById(R.id.voice_time_txt);
        timeTv.setText(voiceInfo.getFiletime());

        //录音时长
        TextView durationTv = (TextView) view.findViewById(R.id.voice_duration_txt);
        // The length gets a double-prime suffix, so 12 is shown as 12″.
        durationTv.setText(voiceInfo.getFilelen() + "″");

        //播放按钮
        ImageView playIv = (ImageView) view.findViewById(R.id.voice_play_img);
        // Every bound card starts with the play icon; setPlayBtn switches it to stop for the
        // playing item.
        playIv.setImageResource(R.drawable.play_icon);

        playIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 marks a play tap and code 2 below marks a share tap. Whoever receives
                // VoiceRoomAdapterClickEvent decides what happens next.
                EventBus.getDefault().post(new VoiceRoomAdapterClickEvent(voiceInfo,1));
            }
        });

        //点赞按钮
        ImageView praiseIv = (ImageView) view.findViewById(R.id.favor_icon);

        praiseIv.setImageResource(voiceInfo.getIspraise()==0 ? R.drawable.home_map_favor_icon : R.drawable.home_map_favor_on_icon);

        praiseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at tap time and set to 1 on success, so tapping an already
                // praised item does nothing.
                if(voiceInfo.getIspraise() == 0){
                    addPraiseForVoice(voiceInfo,(ImageView)v);
                }
            }
        });

        //举报按钮
        ImageView reportIv = (ImageView) view.findViewById(R.id.report_icon);
        reportIv.setImageResource(voiceInfo.getIsreport()== 0 ?R.drawable.home_map_report_icon : R.drawable.home_map_report_on_icon);
        reportIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting works one way only: once isreport is 1, the tap is ignored.
                if(voiceInfo.getIsreport() == 0) {
                    addVoiceReport(voiceInfo, (ImageView) v);
                }
            }
        });

        //分享按钮
        ImageView shareIv = (ImageView) view.findViewById(R.id.share_icon);
        shareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new VoiceRoomAdapterClickEvent(voiceInfo,2));
            }
        });
    }

    private void initBrandList(Context Context) {
        LoginManager loginManager = new LoginManager(Context);
        String jsonString = loginManager.getBrandList();
        if (!TextUtils.isEmpty(jsonString)) {
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                // Jackson turns a JSON array of objects into a list of maps here. A parse error is
                // logged and the list stays empty.
                this.brandList = objectMapper.readValue(jsonString, List.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String getBrandLogoUrlByBrandId(String brandId) {
        if (!TextUtils.isEmpty(brandId)) {
            for (Map<String, Object> map : brandList) {
                // Values are compared through toString, so a numeric 7 in the JSON matches the
                // argument "7". The first matching entry wins.
                if (map.get("brandId").toString().equals(brandId)) {
                    return map.get("picUrl").toString();
                }
            }
        }
        return "";
    }

    public void setPlayBtn(int position,boolean isPlaying){
        View view = viewArray.get(position);
        // Pages that are not attached have no view and are skipped; they get the play icon when
        // they are next bound.
        if(view != null){
            ImageView playBtn = (ImageView)view.findViewById(R.id.voice_play_img);
            // Stop shows only on the pager's current page. For example, isPlaying true for
            // position 2 while page 3 is current still gives the play icon.
            if(isPlaying && position == viewPager.getCurrentItem()) {
                playBtn.setImageResource(R.drawable.stop_icon);
            }else{
                playBtn.setImageResource(R.drawable.play_icon);
            }
        }
    }

    public void setPlayBtn(VoiceInfo info,boolean isPlaying){
        for(int i = 0; i < dataList.size(); i++){
            // Items are matched by record id, and only the first match is updated.
            if(dataList.get(i).getRecordid().equals(info.getRecordid())){
                setPlayBtn(i, isPlaying);
                break;
            }
        }
    }

    public void addPraiseForVoice(final VoiceInfo info,final ImageView favorIcon){
        HomeRequest request = new HomeRequest();
        String uid = new LoginManager(mContext).getUid();
        // Nothing is sent when no user id is stored, so taps have no effect while logged out.
        if(!Util.isStringEmpty(uid)) {
            request.addPriseForVoice(Integer.valueOf(uid), info.getRecordid(), new SnailRequest.SnailCallback<ResultItem>() {
                @Override
                public void onSuccess(ResultItem resultItem) {
                    // The flag, the local database row and the icon change only when both the call
                    // and the returned data report success.
                    if (resultItem.isSuccess()
                            && resultItem.getData().isResult()) {
                        info.setIspraise(1);
                        DBInterface.instance().updatePraise(info.getRecordid());

                        if(favorIcon != null){
                            favorIcon.setImageResource(R.drawable.home_map_favor_on_icon);
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    // On failure the item's praise flag is set back to 0 if the item is still in
                    // the list, so the next tap can retry.
                    int pos = dataList.indexOf(info);
                    if(pos >= 0 && pos < dataList.size()){
                        info.setIspraise(0);
                        dataList.set(pos,info);
                    }
                }
            });
        }
    }

    /**
     * 举报语音
     */
    public void addVoiceReport(final VoiceInfo info, final ImageView reportBtn){
        HomeRequest request = new HomeRequest();
        String uid = new LoginManager(mContext).getUid();
        if(!Util.isStringEmpty(uid)) {
            request.addVoiceReport(Integer.valueOf(uid), info.getRecordid(), new SnailRequest.SnailCallback<CommonInfo>() {
                @Override
                public void onSuccess(CommonInfo commonInfo) {
                    if (commonInfo.isSuccess()) {
                        // The report outcome is read from the result entry of the untyped data map
                        // in the response's additional properties.
                        Map<String,Object> dataMap = (Map<String,Object>)commonInfo.getAdditionalProperties().get("data");
                        boolean isReport = (boolean)dataMap.get("result");
                        if(isReport) {
                            if(reportBtn != null){
                                reportBtn.setImageResource(R.drawable.home_map_report_on_icon);
                            }
                            info.setIsreport(1);
                            DBInterface.instance().updateAddReport(info.getRecordid());
                        }
                    }
                }

                // Failures leave the icon and the flag unchanged, so the tap can be repeated.
                @Override
                public void onFail(int errorCode, String errorMessage) {

                }
            });
        }
    }

    private void intentToOtherActivity(final Context ctx, int uid) {
        LoginManager loginManager = new LoginManager(ctx);
        final String myUid = loginManager.getUid();
        final String otherUid = String.valueOf(uid);
        //当前用户未登录
        if (TextUtils.isEmpty(myUid)) {
            Intent intent = new Intent(ctx, LoginActivity.class);
            ctx.startActivity(intent);
        } else {
            //当前用户是自己,则直接进入“我”的界面
            if (otherUid.equals(myUid)) {
                Intent intent = new Intent(ctx, MyActivity.class);
                ctx.startActivity(intent);
            } else {
                //否则，校验otherUid是否存在
                MineRequest mineRequest = new MineRequest();
                // The handler is tied to the calling thread's looper, which is the main thread on
                // this click path, so handleMessage and the activity start run there. Only
                // messages whose what is 300 are handled; others are ignored.
                Handler handler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        Object obj = msg.obj;
                        int msgType = msg.what;

                        switch (msgType) {
                            case 300:
                            {
                                Map<String,Object> dataMap;
                                try {
                                    ObjectMapper objectMapper = new ObjectMapper();
                                    Map<String, Object> respMap = objectMapper.readValue(Util.toString(obj), Map.class);
                                    // The response must carry isSuccess equal to T and a non-empty
                                    // data map. An empty map shows a not-found toast, and any
                                    // other outcome opens nothing.
                                    if (Util.toString(respMap.get("isSuccess")).equals("T")) {
                                        dataMap = (Map<String, Object>) respMap.get("data");
                                        if (dataMap.isEmpty()) {
                                            BaseActivity.showToast(ctx, "未查询到此人信息");
                                            return false;
                                        }
                                    } else {
                                        return false;
                                    }

                                    //校验通过，则跳转到“其他” 界面
                                    final Intent intent = new Intent(ctx, OtherActivity.class);
                                    // The data map is passed to OtherActivity as a Serializable
                                    // extra; Jackson builds a LinkedHashMap for Map.class, which
                                    // is serializable.
                                    intent.putExtra("dataMap", (Serializable) dataMap);
                                    ctx.startActivity(intent);
                                }catch(Exception e){
                                    // Parse or cast errors are logged, and no screen is opened.
                                    e.printStackTrace();
                                }

                            }
                            break;
                        }
                        return false;
                    }
                });
                // Integer.parseInt expects the stored uid to be numeric, as the praise and report
                // calls do.
                mineRequest.doQueryOtherUserHomeMsg(Integer.parseInt(myUid), uid, handler);
            }
        }
    }

}
