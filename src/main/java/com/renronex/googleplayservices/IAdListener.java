package com.renronex.googleplayservices;

/**
 * Callbacks forwarded by AdListenerProxy, mirroring the SDK's AdListener, so callers need no SDK
 * types.
 */
public interface IAdListener
{
    /**
     * Called when an ad request failed. The error code is the same as the Google SDK constant.
     * @param errorCode An error code (ERROR_CODE_INTERNAL_ERROR, ERROR_CODE_INVALID_REQUEST, ERROR_CODE_NETWORK_ERROR,
     *                  ERROR_CODE_NO_FILL)
     */
    public void onAdFailedToLoad(int errorCode);

    /** Called when an ad is received. */
    public void onAdLoaded();

    /** Called when an ad opens an overlay that covers the screen. */
    public void onAdOpened();

    /** Called when the user is about to return to the application after clicking on an ad. */
    public void onAdClosed();

    /** Called when an ad leaves the application. */
    public void onAdLeftApplication();
}
