// Stand-in for the cocos2d-x engine's Cocos2dxActivity, which is not rebuilt here: a plain view of
// one colour takes the place of the engine's GL view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        View gameView = new View(this);
        gameView.setBackgroundColor(Color.rgb(20, 60, 110));
        setContentView(gameView);
    }
}
