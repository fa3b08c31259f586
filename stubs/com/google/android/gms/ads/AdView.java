// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: a banner that shows as one
// solid bar, as wide as it is given and as high as its AdSize.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 190, 40));
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // The listener is read when the answer comes: it may be set after this call.
        adRequest.send(getContext(), () -> adListener.onAdLoaded(),
                error -> adListener.onAdFailedToLoad(error));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                adSize.getHeightInPixels(getContext()));
    }
}
