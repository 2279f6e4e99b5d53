// Stand-in for the Google Mobile Ads SDK's InterstitialAd, which no registry reachable here serves.
// No ad service is reached: a load finishes on the main looper, and a shown ad is a full-screen
// dialog of one plain solid shape, closed by back or a tap.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class InterstitialAd
{
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loading, loaded;

    public InterstitialAd(Context context) { this.context = context; }

    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public void setAdListener(AdListener listener) { this.listener = listener; }
    public boolean isLoading() { return loading; }
    public boolean isLoaded() { return loaded; }

    /**
     * Every load succeeds here and onAdFailedToLoad is never called, unlike the SDK, which reports
     * failed loads.
     */
    public void loadAd(AdRequest request)
    {
        loading = true;
        handler.post(new Runnable() {
            @Override
            public void run()
            {
                loading = false;
                loaded = true;
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public void show()
    {
        if (!loaded) return;
        loaded = false;

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View ad = new View(context);
        ad.setBackgroundColor(Color.rgb(0, 150, 136));
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { dialog.dismiss(); }
        });
        dialog.setContentView(ad);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface closed) { if (listener != null) listener.onAdClosed(); }
        });
        dialog.show();
        if (listener != null) listener.onAdOpened();
    }
}
