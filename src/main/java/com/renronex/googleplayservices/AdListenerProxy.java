/*
 * Adapts the Google Mobile Ads AdListener callbacks to an IAdListener. Each callback logs one line
 * under the caller's tag and then forwards the same call, with the same arguments, to the wrapped
 * implementation. BannerManager and InterstitialManager create a new one each time they attach a
 * listener to an ad object.
 */
package com.renronex.googleplayservices;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class AdListenerProxy extends AdListener implements IAdListener
{
    protected IAdListener implementation;
    protected final String logTag;

    public AdListenerProxy(IAdListener implementation, String logTag)
    {
        // Rejected up front so every forwarding call below can dereference implementation without
        // a null check.
        if (implementation == null) throw new IllegalArgumentException("Missing listener implementation.");
        this.implementation = implementation;
        this.logTag = logTag;

        Log.d(this.logTag, "Started listening to ad events.");
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        // Only the log level depends on the code: internal errors are warnings, network and
        // no-fill failures are informational, and anything else, such as an invalid request, is
        // logged as an error. The code itself is passed on unchanged.
        switch (errorCode)
        {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                Log.w(logTag, "Failed to load ad (internal error).");
                break;

            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                Log.i(logTag, "Failed to load ad (network error).");
                break;

            case AdRequest.ERROR_CODE_NO_FILL:
                Log.i(logTag, "Failed to load ad (no fill).");
                break;

            default:
                Log.e(logTag, "Failed to load ad (unknown error).");
                break;
        }

        implementation.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLoaded()
    {
        Log.d(logTag, "Next ad is downloaded.");
        implementation.onAdLoaded();
    }

    @Override
    public void onAdOpened()
    {
        Log.d(logTag, "Ad is displaying as popup.");
        implementation.onAdOpened();
    }

    @Override
    public void onAdLeftApplication()
    {
        Log.d(logTag, "User clicked ad - leaving app.");
        implementation.onAdLeftApplication();
    }

    @Override
    public void onAdClosed()
    {
        Log.d(logTag, "User returned from the ad.");
        implementation.onAdClosed();
    }
}
