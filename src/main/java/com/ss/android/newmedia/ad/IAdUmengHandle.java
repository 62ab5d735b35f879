package com.ss.android.newmedia.ad;

import android.view.View;
import android.widget.ImageView;

/**
 * The ad wall entry (an icon that opens the wall of recommended apps).
 */
public interface IAdUmengHandle {

    boolean openUmengHandle();

    boolean initEWallHandle(ImageView imageView, View.OnClickListener listener);

    boolean openEWallHandle();
}
