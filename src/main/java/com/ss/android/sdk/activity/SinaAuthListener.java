/*
 * Forwards authorization callbacks to AuthorizeActivity and drops each one once isDestroyed2
 * reports true. The no-argument and two-string callbacks both end in onAuthFailed; the
 * three-string callback passes uid, expiry and token to onAuthSuccess.
 */
package com.ss.android.sdk.activity;

import com.sina.a.b;

public class SinaAuthListener
  implements b.a
{
  final AuthorizeActivity activity;

  SinaAuthListener(AuthorizeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void a()
  {
    if (this.activity.isDestroyed2())
      return;
    activity.onAuthFailed();
  }

  @Override
  public void a(String uid, String expires, String token)
  {
    if (this.activity.isDestroyed2())
      return;
    activity.onAuthSuccess(uid, expires, token);
  }

  @Override
  public void a(String error, String description)
  {
    if (this.activity.isDestroyed2())
      return;
    activity.onAuthFailed();
  }
}
