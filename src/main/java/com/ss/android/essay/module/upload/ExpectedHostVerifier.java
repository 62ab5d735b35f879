/*
 * Checks the TLS session of an upload against a fixed host name chosen when the verifier is built,
 * not against the host OkHttp connected to. UploadHelper.buildCall installs it only when the
 * current item supplies a host, together with a matching Host header.
 */
package com.ss.android.essay.module.upload;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class ExpectedHostVerifier implements HostnameVerifier {
    public static ChangeQuickRedirect changeQuickRedirect;

    final String host;

    ExpectedHostVerifier(String host) {
        this.host = host;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (PatchProxy.isSupport(new Object[]{hostname, session}, this, changeQuickRedirect, false, 21,
                new Class[]{String.class, SSLSession.class}, boolean.class)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{hostname, session}, this, changeQuickRedirect,
                    false, 21, new Class[]{String.class, SSLSession.class}, boolean.class)).booleanValue();
        }
        // The hostname argument is ignored; the platform default verifier judges the session's
        // certificate against the stored host.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}
