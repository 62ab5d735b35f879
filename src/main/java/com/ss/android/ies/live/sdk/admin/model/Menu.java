package com.ss.android.ies.live.sdk.admin.model;

/**
 * An entry of the bottom menu on a viewer: its type (the group it is drawn in), the action it
 * posts when chosen and its title.
 */
public class Menu {
    private final int type;
    private final int action;
    private final String title;

    public Menu(int type, int action, String title) {
        this.type = type;
        this.action = action;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public int getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }
}
