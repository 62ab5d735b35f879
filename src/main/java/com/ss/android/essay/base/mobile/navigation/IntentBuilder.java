/*
 * Collects a target screen, extras and an optional request code on one Intent, then starts it from
 * the given context. start uses startActivityForResult only when a request code of zero or more
 * was set and the context is an Activity. In every other case it calls startActivity, and adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
package com.ss.android.essay.base.mobile.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a screen of the mobile flows:
 * IntentBuilder.Builder.with(activity).target(Screen.class).extra(k, v).requestCode(n).start()
 * (a request code makes it startActivityForResult; the result comes back to that activity).
 */
public class IntentBuilder {
    public static class Builder {
        private final Context context;
        private final Intent intent = new Intent();
        /**
         * -1 means no result is wanted; any negative value keeps start on plain startActivity.
         */
        private int requestCode = -1;

        private Builder(Context context) {
            this.context = context;
        }

        public static Builder with(Context context) {
            return new Builder(context);
        }

        public Builder target(Class<?> screen) {
            intent.setClass(context, screen);
            return this;
        }

        public Builder extra(String key, int value) {
            intent.putExtra(key, value);
            return this;
        }

        public Builder extra(String key, long value) {
            intent.putExtra(key, value);
            return this;
        }

        public Builder extra(String key, boolean value) {
            intent.putExtra(key, value);
            return this;
        }

        public Builder extra(String key, String value) {
            intent.putExtra(key, value);
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Returns the Intent the builder holds, so later builder calls still change it.
         */
        public Intent build() {
            return intent;
        }

        public void start() {
            // With a null context, start returns without doing anything.
            if (context == null) {
                return;
            }
            // Example: requestCode(3) from an Activity goes to startActivityForResult, while
            // requestCode(3) from an application context takes the else branch and the code is
            // dropped.
            if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                if (!(context instanceof Activity)) {
                    // Android needs a new task flag to start an activity from a context that is
                    // not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }
    }
}
