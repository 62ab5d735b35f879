package com.bytedance.livestudio.rtc.signaling.model;

import java.util.ArrayList;

/** The members a channel-user-list signal carries in its extras. */
public class UserList {
    private ArrayList<User> user_list;

    public ArrayList<User> getUser_list() {
        return user_list;
    }

    public void setUser_list(ArrayList<User> user_list) {
        this.user_list = user_list;
    }
}
