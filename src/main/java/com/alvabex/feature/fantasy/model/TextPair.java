/*
 * Plain holder for a primary and a secondary string, reachable both as public fields and through
 * getters and setters.
 */
package com.alvabex.feature.fantasy.model;

public class TextPair {
    public String primary;
    public String secondary;

    public String getPrimary() {
        return primary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }
}
