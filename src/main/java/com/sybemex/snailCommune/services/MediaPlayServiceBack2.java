/*
 * Service whose onBind returns null, so binding to it yields no interface to call.
 */
package com.sybemex.snailCommune.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class MediaPlayServiceBack2 extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class MultiPlayer {

    }
}
