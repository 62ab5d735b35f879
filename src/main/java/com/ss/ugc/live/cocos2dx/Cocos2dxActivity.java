/*
 * An empty Activity subclass that adds nothing to android.app.Activity.
 */
package com.ss.ugc.live.cocos2dx;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

}
