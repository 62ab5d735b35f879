/*
 * Callable that TaskManager runs for a profile-field change. It carries the manager plus a field
 * key and value, and its return value becomes the result posted to the caller's handler.
 */
package com.ss.android.ies.live.sdk.user.manager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class ProfileUpdateTask
        implements Callable
{
    public static ChangeQuickRedirect redirect;
    final CurrentUserManager owner;
    final String key;
    final String value;

    ProfileUpdateTask(CurrentUserManager owner, String key, String value)
    {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public Object call()
            throws Exception
    {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7733, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7733, new Class[0], Object.class);
        }
        // Returns whatever UserApi.queryUser gives for this key and value. Exceptions propagate to
        // the task runner.
        return UserApi.queryUser(this.key, this.value);
    }
}
