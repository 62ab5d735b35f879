/*
 * Declares an empty public class with no members and no behavior.
 */
package com.ss.android.essay.base.app;

public class Placeholder {
}
