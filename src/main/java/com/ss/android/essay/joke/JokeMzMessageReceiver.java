/*
 * An empty subclass: every behavior comes from MzMessageReceiver, under this app's own class name.
 */
package com.ss.android.essay.joke;

import com.meizu.message.MzMessageReceiver;

public class JokeMzMessageReceiver extends MzMessageReceiver {
}
