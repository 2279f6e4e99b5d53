// Stand-in for the Google Mobile Ads SDK's AdSize, which no registry reachable here serves. Only
// the members this plug-in calls, plus a public constructor so that a game can hand a size in.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize
{
    private static final int FULL_WIDTH = -1, AUTO_HEIGHT = -2;

    /** The display's full width, and 32, 50 or 90 dp high by the display's height. */
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int widthDp, heightDp;

    public AdSize(int widthDp, int heightDp)
    {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int getWidthInPixels(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return widthDp == FULL_WIDTH ? metrics.widthPixels : Math.round(widthDp * metrics.density);
    }

    public int getHeightInPixels(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dp = heightDp;
        if (dp == AUTO_HEIGHT) {
            float displayDp = metrics.heightPixels / metrics.density;
            dp = displayDp <= 400 ? 32 : displayDp <= 720 ? 50 : 90;
        }
        return Math.round(dp * metrics.density);
    }
}
