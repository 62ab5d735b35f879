/*
 * Interface with two no-argument methods that return a String; PluginUtils gets an implementation
 * by reflection.
 */
package com.ss.android.newmedia.plugin;

public interface IMedialibResManager {
    public String copyIfAbsentFaceTrack();

    public String copyIfAbsentLicense();
}
