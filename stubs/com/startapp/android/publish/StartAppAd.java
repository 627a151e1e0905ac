// Stand-in for the StartApp ad SDK: no network and no ads; it only logs what the app asks of it.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.splash.SplashConfig;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        Log.i("StartApp", "showSplash");
    }

    public void showAd() {
        Log.i("StartApp", "showAd");
    }

    public void onBackPressed() {
        Log.i("StartApp", "onBackPressed");
    }
}
