/*
 * Makes one activation call through the context, reporting a move from one version number to
 * another with the platform access key; an IOException is printed and ignored.
 */
package com.bytedance.ies.geckoclient;

import java.io.IOException;

public class PackageActivateTask extends Task {

    private int fromVersion = -1;
    private int toVersion = -1;

    public PackageActivateTask(GeckoContext context, int from, int to) {
        super(context);
        fromVersion = from;
        toVersion = to;
    }

    @Override
    public void run(){
        try {
            getContext().activate(fromVersion, Platform.getAccessKey(), toVersion);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
