// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here. No server is asked: a
// request is answered later on the main looper, loaded when the device has an active network
// connection and failed otherwise.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class AdRequest {
    /** Not in the SDK: the stand-in's answer to a load, shared by AdView and InterstitialAd. */
    public void send(Context context, Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean online = network != null && network.isConnected();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) {
                onLoaded.run();
            } else {
                onFailed.accept(new LoadAdError("No active network connection"));
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
