package com.ss.android.applog;

public final class R {
  public static final class string {

    public static final int app_name=0x7f08008a;
    public static final int hours_ago=0x7f080434;
    public static final int just_now=0x7f080479;
    public static final int key_external_derectory_device_parameter=0x7f08047a;
    public static final int minutes_ago=0x7f0805b5;
  }
}
