/*
 * Hosts one VoiceRoomDetailFragment, built from the launching intent's extras and placed in
 * activity_container. When a running instance receives a new intent tagged with the voice-list
 * action, it tells the existing fragment to locate its card again, or it builds the fragment if
 * none exists yet.
 */
package com.sybemex.snailCommune.activity.home;

import android.content.Intent;
import android.os.Bundle;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;

public class VoiceRoomDetailActivity extends BaseActivity{

    public static final String NEW_INTENT_FROM_VOICE_LIST_ACTIVITY = "newIntentFromVoiceListActivity";
    VoiceRoomDetailFragment voiceRoomDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_room_detail);

        // Without extras no fragment is created, so the container stays empty until a later tagged
        // intent brings extras.
        if(getIntent() != null && getIntent().getExtras() != null){
            Bundle bundle = getIntent().getExtras();
            voiceRoomDetailFragment = VoiceRoomDetailFragment.newInstance(bundle);

            getSupportFragmentManager().beginTransaction().replace(R.id.activity_container,voiceRoomDetailFragment).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(NEW_INTENT_FROM_VOICE_LIST_ACTIVITY.equals(intent.getAction())){
            // The field stays null until some intent has carried extras. An existing fragment is
            // kept and only told to locate its card, so its state survives.
            if(voiceRoomDetailFragment != null){
                voiceRoomDetailFragment.locateCardPosition();
            }else{
                if(intent.getExtras() != null){
                    Bundle bundle = intent.getExtras();
                    voiceRoomDetailFragment = VoiceRoomDetailFragment.newInstance(bundle);

                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_container,voiceRoomDetailFragment).commit();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
