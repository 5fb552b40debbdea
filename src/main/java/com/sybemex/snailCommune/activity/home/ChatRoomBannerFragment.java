/*
 * Shows one banner page of a pager. The banner image is loaded with Glide, and a play/pause button
 * appears only for voice banners. Tapping the image either opens a web page or joins a chat room.
 * Tapping the button starts or stops banner audio through the shared BannerVoiceController and the
 * parent ChatRoomListFragment's MediaPlaybackService. The pause icon is shown when the
 * controller's list of playing ad ids contains this banner's record id. The fragment is registered
 * on EventBus while its view exists, so that an EmptyEvent resets the icon to play.
 */
package com.sybemex.snailCommune.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.WebViewActivity;
import com.sybemex.snailCommune.entity.Banner;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.events.EmptyEvent;
import com.sybemex.snailCommune.model.speech.BannerVoiceInfo;
import com.sybemex.snailCommune.services.MediaPlaybackService;
import com.sybemex.snailCommune.support.BannerVoiceController;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.community.CPPagerFragment;
import com.sybemex.snailCommune.widget.community.FragmentDescriptor;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ChatRoomBannerFragment extends CPPagerFragment
{
    private static final String TAG = ChatRoomBannerFragment.class.getSimpleName();
    /**
     * ISVOICETYPE is compared with the banner's isvoicetype field, while WEBVIEW and CHATROOM are
     * bannertype values; they share the value 1 but test different fields.
     */
    private static final int ISVOICETYPE = 1;
    private static final int WEBVIEW = 1;
    private static final int CHATROOM = 2;
    private static final String ARG_BANNER = "arg_banner";
    private Handler mHandler = new Handler();
    private FragmentActivity mContext;
    private ImageView mBanner;
    private ImageView mPlayOrPause;

    BannerVoiceController bannerVoiceController;
    private LoginManager loginManager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        loginManager = new LoginManager(mContext);
       // The controller is a singleton, so playing state is shared by every banner page.
       bannerVoiceController= BannerVoiceController.getInstance();
        bannerVoiceController.initController(getActivity());
    }

    @Override
    protected void customBundle(Bundle args, FragmentDescriptor descriptor)
    {
        super.customBundle(args, descriptor);
        // The descriptor's banner is stored in the arguments so that onViewCreated can read it
        // back when the fragment is recreated.
        args.putSerializable(ARG_BANNER, descriptor.mBanner);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.layout_chat_room_list_banner, container, false);
        // Registration happens each time a view is created and is balanced by the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, no views are bound and no click listeners are set.
        if(args != null)
        {
            Banner b = (Banner) args.getSerializable(ARG_BANNER);
            mPlayOrPause = (ImageView) view.findViewById(R.id.banner_play);
            mBanner = (ImageView) view.findViewById(R.id.banner_image);
            Glide.with(this).load(b.getSurfaceurl()).placeholder(R.drawable.default_banner).crossFade().into(mBanner);

            // The parent must be a ChatRoomListFragment, otherwise this cast throws
            // ClassCastException.
            ChatRoomListFragment parentFragment = (ChatRoomListFragment) getParentFragment();
            parentFragment.getMediaPlayService();
            // For example, if the controller is playing ids [5] and this banner's record id is 5,
            // the pause icon is shown; otherwise the play icon is shown.
            mPlayOrPause.setImageResource(bannerVoiceController.getPlayingAds().contains(b.getRecordid())?R.drawable.ic_pause:R.drawable.ic_play);

            mPlayOrPause.setVisibility(b.getIsvoicetype()==ISVOICETYPE ?View.VISIBLE:View.GONE);

            mBanner.setOnClickListener(new ImplBannerClick(parentFragment));
            mPlayOrPause.setOnClickListener(new ImplPlayOrPauseClick(parentFragment));
        }
    }

    /**
     * Any EmptyEvent resets this page's icon to play, whichever banner it was posted for, and
     * shows its error text when that text is non-empty.
     */
    public void onEventMainThread(EmptyEvent e)
    {
        if(!Util.isStringEmpty(e.getErrMsg()))
            showToast(mContext, e.getErrMsg());
        mPlayOrPause.setImageResource(R.drawable.ic_play);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Toggles banner audio and uses the banner returned by the parent at click time.
     */
    class ImplPlayOrPauseClick implements View.OnClickListener
    {
        private ChatRoomListFragment parentFragment;
        private MediaPlaybackService mediaPlayService;
        private Banner banner;

        private ImplPlayOrPauseClick(ChatRoomListFragment parentFragment)
        {
            // The service is read once, at construction; if it is null then, every later click
            // does nothing.
            mediaPlayService = parentFragment.getMediaPlayService();
            this.parentFragment = parentFragment;
        }

        @Override
        public void onClick(View v)
        {
            if(mediaPlayService != null)
            {
                // When the service is not in banner voice mode, a start intent carrying the switch
                // extra is sent before playback.
                if(!mediaPlayService.isInBannerVoiceModel()){
                    Intent intent=new Intent(getActivity(), MediaPlaybackService.class);
                    Bundle bundle=new Bundle();
                    bundle.putInt("swtich_controller",3);
                    intent.putExtras(bundle);
                    getActivity().startService(intent);
                }
               banner  = parentFragment.getBanner();
                parentFragment.clearChatRoomState();


                // The playing ids are copied before stopPlayandDownload so that the check below
                // uses the ids that were playing when the click happened.
                if(mediaPlayService.isPlaying())
                {
                    ArrayList<Long> list=new ArrayList<Long>();
                    list.addAll(bannerVoiceController.getPlayingAds());
                    bannerVoiceController.stopPlayandDownload();
                    mPlayOrPause.setImageResource(R.drawable.ic_play);
                    // Clicking the banner that is already playing only stops it
                    if(list.contains(banner.getRecordid())) {
                        list.clear();
                      return;}
                }
                // Example: banner 7 is playing and banner 9 is clicked. Playback stops, 9 is not
                // in the copied list, so 9 starts. With an empty voice URL, nothing starts.
                if(!Util.isStringEmpty(banner.getVoiceurl())){
                    // Playback begins 100 ms later on the fragment's Handler.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The id is added before the voice opens, so pages rebuilt now show
                            // the pause icon for this banner.
                            bannerVoiceController.addPlayAd(banner.getRecordid());
                            mPlayOrPause.setImageResource(R.drawable.ic_pause);
                            BannerVoiceInfo bannerVoiceInfo=new BannerVoiceInfo();
                            bannerVoiceInfo.setFileurl(banner.getVoiceurl());
                            bannerVoiceInfo.setFiletype(banner.getVoicetype());
                            Log.e("url",bannerVoiceInfo.getFileurl());
                            bannerVoiceController.openVoice(bannerVoiceInfo);
                        }
                    },100);

                }

            }
        }
    }

    /**
     * Opens the banner's target, using the banner returned by the parent at click time and not the
     * one in this page's arguments.
     */
    class ImplBannerClick implements View.OnClickListener
    {
        private ChatRoomListFragment parentFragment;
        private Banner banner;

        public ImplBannerClick(ChatRoomListFragment parentFragment)
        {
            this.parentFragment = parentFragment;
        }

        @Override
        public void onClick(View v)
        {
            banner = parentFragment.getBanner();
            Integer bannerType = banner.getBannertype();
            // A null bannertype, or any value other than WEBVIEW or CHATROOM, leaves the click
            // without effect.
            if(bannerType != null)
            {
                Intent intent = new Intent();
                switch(bannerType)
                {
                    case WEBVIEW:
                        intent.setClass(ChatRoomBannerFragment.this.getActivity(), WebViewActivity.class);
                        // The user id is appended as a query parameter: "page" becomes
                        // "page?uid=42", and "page?id=3" becomes "page?id=3&uid=42".
                        intent.putExtra("url",banner.getParm() +(banner.getParm().contains("?")?
                                        "&":"?") + "uid=" +loginManager.getUid());
                        intent.putExtra("showActionBar", true);
                        startActivity(intent);
                        break;
                    case CHATROOM:
                        // parm must be a decimal long; Long.valueOf throws NumberFormatException
                        // otherwise.
                        if(!Util.isStringEmpty(banner.getParm()))
                            parentFragment.onLoginChatRoom(Long.valueOf(banner.getParm()));
                        break;
                }
            }
        }
    }
}
