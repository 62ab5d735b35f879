/*
 * A centered AlertDialog sized to its content, in the loading_dialog style, that shows an optional
 * message and ignores the back key.
 */
package com.ss.android.essay.baseview.feed.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.R;

public class LoadingDialog extends AlertDialog {
  public static ChangeQuickRedirect patchRedirect;
  private String message;

  public LoadingDialog(Context context) {
    super(context, R.style.loading_dialog);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 10948, new Class[]{Bundle.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 10948, new Class[]{Bundle.class}, Void.TYPE);
      return;
    }
    super.onCreate(savedInstanceState);
    getWindow().setGravity(Gravity.CENTER);

    getWindow().setLayout(
      WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

    setContentView(R.layout.loading_dialog);
    TextView tv = (TextView) findViewById(R.id.message);
    // The message is read only here, when the dialog is first created, so setMessage has to be
    // called before the first show; a null or empty message keeps the layout's own text.
    if (!StringUtils.isEmpty(message)) {
      tv.setText(message);
    }
  }

  @Override
  public void onBackPressed() {
    // disable back key
  }

  public void setMessage(String message) {
    this.message = message;
  }

}
