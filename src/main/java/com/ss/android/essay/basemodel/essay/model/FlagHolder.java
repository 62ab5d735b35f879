/*
 * Wraps one boolean fixed at construction; with no setter, the flag never changes.
 */
package com.ss.android.essay.basemodel.essay.model;

/**
 * 一个标志记录
 */
public class FlagHolder {

    private boolean flag;

    public FlagHolder(boolean b) {
        flag = b;
    }

    public boolean getFlag() {
        return flag;
    }
}
