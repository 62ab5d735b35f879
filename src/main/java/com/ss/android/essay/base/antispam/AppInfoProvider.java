/*
 * Supplies string values and a coordinate pair through the ad.b interface, using the Context it
 * was built with. a returns AppLog.f(), b returns the network access type, and f and g return
 * values from k.inst().getAppContext(); each maps a null result to an empty string. c, d and e
 * always return empty strings. h returns the latitude and longitude of the address from
 * com.ss.android.common.c.b, or 0 and 0 when there is none.
 */
package com.ss.android.essay.base.antispam;

import android.content.Context;
import android.location.Address;
import android.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.ad;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.k;

/**
 * 上传时需要的 App 信息提供者实现类, 取不到的值返回空字符串
 */
public class AppInfoProvider implements ad.b {
  public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used by b and h for the network and address lookups.
     */
    final Context context;
    final AntiSpamUploader manager;

    AppInfoProvider(AntiSpamUploader manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public String a() {
      if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 229, new Class[0], String.class)) {
        return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 229, new Class[0], String.class);
      }
        String str = AppLog.f();
        // Null becomes "", so callers never receive null.
        return str == null ? "" : str;
    }

    @Override
    public String b() {
      if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 230, new Class[0], String.class)) {
        return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 230, new Class[0], String.class);
      }
        String str = NetworkUtils.getNetworkAccessType(context);
        // A null access type becomes "".
        return str == null ? "" : str;
    }

    @Override
    public String c() {
        // Has no PatchProxy guard and always returns "", as do d and e.
        return "";
    }

    @Override
    public String d() {
        return "";
    }

    @Override
    public String e() {
        return "";
    }

    @Override
    public String f() {
      if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 231, new Class[0], String.class)) {
        return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 231, new Class[0], String.class);
      }
        // Reads through k.inst().getAppContext() on every call, with null mapped to "".
        String str = k.inst().getAppContext().f();
        return str == null ? "" : str;
    }

    @Override
    public String g() {
      if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 232, new Class[0], String.class)) {
        return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 232, new Class[0], String.class);
      }
        String str = k.inst().getAppContext().d();
        return str == null ? "" : str;
    }

    @Override
    public Pair<Double, Double> h() {
      if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 233, new Class[0], Pair.class)) {
        return (Pair) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 233, new Class[0], Pair.class);
      }
        // Both start at 0, so a missing address yields (0.0, 0.0), which cannot be told apart from
        // a real point at zero latitude and longitude.
        double lat = 0, lon = 0;
        Address address = com.ss.android.common.c.b.a(context).b();
        if (address != null) {
            lat = address.getLatitude();
            lon = address.getLongitude();
        }
        // first is latitude, second is longitude.
        return new Pair<>(lat, lon);
    }

	
}
