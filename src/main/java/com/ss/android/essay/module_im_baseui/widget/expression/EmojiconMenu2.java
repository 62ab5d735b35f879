/*
 * LinearLayout that only stores an EmojiconMenuListener; each constructor passes straight through
 * to LinearLayout. Nothing in this class calls onEmojiconClick, so the protected listener field is
 * there for subclasses to invoke.
 */
package com.ss.android.essay.module_im_baseui.widget.expression;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ss.android.essay.module_im_baseui.bean.ImageContent;

/**
 * emoji menu
 * 
 */
public class EmojiconMenu2 extends LinearLayout {

	protected EmojiconMenuListener  listener;

	public EmojiconMenu2(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
	public EmojiconMenu2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EmojiconMenu2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEmojiconMenuListener(EmojiconMenuListener listener) {
		this.listener = listener;
	}

	public interface EmojiconMenuListener {
		void onEmojiconClick(ImageContent imageContent);
	}

}
