// Stand-in for the cocos2d-x engine's Cocos2dxHelper, which is not rebuilt here: it keeps the
// activity that Cocos2dxActivity registers.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
