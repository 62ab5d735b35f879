package com.bytedance.ies.uikit.base;

/** An activity base under the name some screens use (see AbsActivity). */
public class BaseActivity extends AbsActivity {
}
