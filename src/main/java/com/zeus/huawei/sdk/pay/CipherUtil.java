package com.zeus.huawei.sdk.pay;

import android.text.TextUtils;
import android.util.Base64;

import com.zeus.log.api.LogUtils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the signature of IAP purchase data.
 */
public class CipherUtil {

    private static final String TAG = CipherUtil.class.getName();

    private static final String SIGN_ALGORITHM = "SHA256WithRSA";

    /**
     * content: the signed purchase data; sign: its Base64 signature; publicKey: the Base64 X.509
     * RSA public key. Any missing or malformed input gives false.
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign) || TextUtils.isEmpty(publicKey)) {
            LogUtils.e(TAG, "[doCheck] content, sign or publicKey is empty");
            return false;
        }
        try {
            byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initVerify(pubKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            LogUtils.e(TAG, "[doCheck] " + e);
            return false;
        }
    }
}
