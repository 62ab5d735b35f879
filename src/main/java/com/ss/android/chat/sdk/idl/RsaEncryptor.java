/*
 * Encrypts a byte array with an RSA public key embedded in the class as a Base64 string, using
 * PKCS#1 v1.5 padding in ECB mode. RequestMessage.toJson uses it to build the request token. The
 * key is decoded, the key object generated and the cipher created on every call, so nothing is
 * cached between calls. Any failure in key parsing or encryption propagates to the caller as a
 * Throwable.
 */
package com.ss.android.chat.sdk.idl;

import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static byte[] encryptWithPublicKey(byte[] data) throws Throwable {
        if (PatchProxy.isSupport(new Object[]{data}, null, changeQuickRedirect, true, 10428, new Class[]{byte[].class}, byte[].class)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[]{data}, null, changeQuickRedirect, true, 10428, new Class[]{byte[].class}, byte[].class);
        }
        // The decoded bytes are handed to X509EncodedKeySpec, so they must form an X.509
        // SubjectPublicKeyInfo structure for generatePublic to succeed.
        byte[] dnByte = Base64.decode(
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJh1WrGiIhXsfm72sCZGHj6uYdJ7VYX5b8x3Ax6hQw/hH2Utmjm8rtXmsB4WfIn4WB/ytN2mX1878f6Mbep8PM6VP0OyjjYSHdE7Md4FU2qi5H/YPsv7XA84P/bzXT5fgFyPDKZEnSHPnHsxI4RNaGRhBKTdhg/kCLxrFxyxIQ4QIDAQAB",
                Base64.DEFAULT);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(dnByte);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }
}
