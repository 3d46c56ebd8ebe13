/*
 * Stand-in for the TYR channel SDK's floating account button. showFloat logs one line under the
 * tag "FloatViewImpl" instead of drawing, so a run shows when the plug-in asks for the float.
 */
package com.sdk.tysdk.ui.buoy;

import android.app.Activity;
import android.util.Log;

public final class FloatViewImpl {

    private static final FloatViewImpl INSTANCE = new FloatViewImpl();

    public static FloatViewImpl getInstance(Activity activity) {
        return INSTANCE;
    }

    public void showFloat(Activity activity) {
        Log.i("FloatViewImpl", "showFloat on " + activity.getClass().getSimpleName());
    }
}
