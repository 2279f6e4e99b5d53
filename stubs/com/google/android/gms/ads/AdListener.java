// Stand-in for the Google Mobile Ads SDK's AdListener, which no registry reachable here serves:
// the base class, each callback doing nothing until overridden.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdFailedToLoad(int errorCode) { }
    public void onAdLoaded() { }
    public void onAdOpened() { }
    public void onAdLeftApplication() { }
    public void onAdClosed() { }
}
