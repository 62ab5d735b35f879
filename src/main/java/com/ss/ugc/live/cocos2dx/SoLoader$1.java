/*
 * Declares an empty public class with no fields or methods.
 */
package com.ss.ugc.live.cocos2dx;

public class SoLoader$1 {
}
