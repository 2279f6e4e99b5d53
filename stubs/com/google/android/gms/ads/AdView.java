// Stand-in for the Google Mobile Ads SDK's AdView, which no registry reachable here serves. No ad
// service is reached: a load finishes on the main looper and shows one plain solid shape.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class AdView extends View
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;
    private boolean loading, loaded, paused;

    private final Runnable delivery = new Runnable() {
        @Override
        public void run()
        {
            loading = false;
            loaded = true;
            invalidate();
            if (listener != null) listener.onAdLoaded();
        }
    };

    public AdView(Context context) { super(context); }

    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public AdSize getAdSize() { return adSize; }
    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public void setAdListener(AdListener listener) { this.listener = listener; }
    public boolean isLoading() { return loading; }

    /**
     * Every load succeeds here and onAdFailedToLoad is never called, unlike the SDK, which reports
     * failed loads.
     */
    public void loadAd(AdRequest request)
    {
        loading = true;
        if (!paused) handler.post(delivery);
    }

    /** Holds a pending load back until resume. */
    public void pause()
    {
        paused = true;
        handler.removeCallbacks(delivery);
    }

    public void resume()
    {
        if (paused && loading) handler.post(delivery);
        paused = false;
    }

    /** Drops the listener and any pending load, so no event follows. */
    public void destroy()
    {
        handler.removeCallbacks(delivery);
        listener = null;
        loading = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (loaded) canvas.drawColor(Color.rgb(255, 193, 7));
    }
}
