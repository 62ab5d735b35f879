/*
 * Declares an empty public class with no fields, constructors beyond the default, or methods.
 */
package com.ss.android.anrmonitor;

public class AnrBase {
}
