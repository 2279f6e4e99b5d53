// Stand-in for Unity's game view, which the game that loads this plug-in supplies: a plain
// FrameLayout of exactly that class name, painted one solid colour.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
    /**
     * Starts no engine, unlike Unity's, which runs the game.
     */
    public UnityPlayer(Context context)
    {
        super(context);
        setBackgroundColor(Color.rgb(63, 81, 181));
    }
}
