/*
 * Shows a bottom-anchored options sheet for a voice room and forwards taps on its entries to one
 * listener. The constructor inflates and binds the layout, shows or hides the admin-only entries
 * from isAdmin, and fixes the live entry's label and meaning from isLive. Each entry except cancel
 * calls one method of VoiceRoomDetailMoreOnClickListener when a listener is set, and cancel only
 * dismisses the dialog.
 */
package com.sybemex.snailCommune.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseDialog;

public class VoiceRoomDetailMoreDialog extends BaseDialog {

    /**
     * Read at tap time rather than at setup, so a listener set after construction still receives
     * clicks; while it is null, taps on the forwarding entries do nothing.
     */
    VoiceRoomDetailMoreOnClickListener voiceRoomDetailMoreOnClickListener;

    @Bind(R.id.first_divider)
    View firstDivider;
    @Bind(R.id.forbidden_tv)
    TextView forbiddenTv;
    @Bind(R.id.history_tv)
    TextView historyTv;
    @Bind(R.id.quit_tv)
    TextView quitTv;
    @Bind(R.id.cancel_tv)
    TextView cancelTv;
    @Bind(R.id.live_tv)
    TextView liveTv;
    @Bind(R.id.second_divider)
    View secondDivider;

    public VoiceRoomDetailMoreDialog(Context context, int themeResId, boolean isAdmin,boolean isLive) {
        super(context, themeResId);
        initView(isAdmin,isLive);
    }

    /**
     * isLive is final because the live click handler captures it; both flags are fixed when the
     * dialog is built, and no shown code updates the label afterwards.
     */
    private void initView(boolean isAdmin , final boolean isLive) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_voice_room_detail_more, null);
        setContentView(convertView);
        // Binding must come after inflation and before the visibility calls below, or the bound
        // fields are still null.
        ButterKnife.bind(this, convertView);
        setFullScreen(true);
        setGravity(Gravity.BOTTOM);
        setWindowAnimations(R.style.BottomDialogAnimation);
        if(isAdmin){
            forbiddenTv.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.VISIBLE);
            liveTv.setVisibility(View.VISIBLE);
            secondDivider.setVisibility(View.VISIBLE);
            // The label offers the opposite of the current state: ending the live when isLive is
            // true, starting one otherwise.
            liveTv.setText(isLive ? "结束直播" : "发起直播");
        }else{
            // GONE rather than INVISIBLE, so the hidden entries and their dividers take no space
            // in the sheet.
            forbiddenTv.setVisibility(View.GONE);
            firstDivider.setVisibility(View.GONE);
            liveTv.setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
        }
        forbiddenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(voiceRoomDetailMoreOnClickListener != null){
                    voiceRoomDetailMoreOnClickListener.onForbiddenClick();
                }
            }
        });
        liveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(voiceRoomDetailMoreOnClickListener != null){
                    // Passes the requested new state, not the current one: with isLive true the
                    // listener receives false, meaning end the live.
                    voiceRoomDetailMoreOnClickListener.onLiveClick(!isLive);
                }
            }
        });
        quitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(voiceRoomDetailMoreOnClickListener != null){
                    // None of the forwarding handlers dismiss the dialog, so it stays open unless
                    // the listener closes it.
                    voiceRoomDetailMoreOnClickListener.onQuitClick();
                }
            }
        });
        historyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(voiceRoomDetailMoreOnClickListener != null){
                    voiceRoomDetailMoreOnClickListener.onHistoryClick();
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public VoiceRoomDetailMoreOnClickListener getVoiceRoomDetailMoreOnClickListener() {
        return voiceRoomDetailMoreOnClickListener;
    }

    public void setVoiceRoomDetailMoreOnClickListener(VoiceRoomDetailMoreOnClickListener voiceRoomDetailMoreOnClickListener) {
        this.voiceRoomDetailMoreOnClickListener = voiceRoomDetailMoreOnClickListener;
    }

    public interface VoiceRoomDetailMoreOnClickListener {
        void onForbiddenClick();

        void onHistoryClick();

        void onQuitClick();

        void onLiveClick(boolean willLive);
    }

}
