/*
 * A single-method interface whose loadLibrary returns true or false.
 */
package com.ss.ugc.live.cocos2dx;

public interface ILoader {
    boolean loadLibrary();
}
