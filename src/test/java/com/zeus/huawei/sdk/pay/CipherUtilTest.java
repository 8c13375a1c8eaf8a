package com.zeus.huawei.sdk.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class CipherUtilTest {

    @Test
    public void doCheckPassesOnlyAGoodSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String otherKey = key(generator.generateKeyPair());
        String data = "{\"orderId\":\"h1\",\"purchaseState\":0,\"purchaseToken\":\"t1\"}";
        Signature signer = Signature.getInstance("SHA256WithRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(signer.sign());

        assertTrue(CipherUtil.doCheck(data, sign, key(keys)));
        assertFalse(CipherUtil.doCheck(data.replace("h1", "h2"), sign, key(keys)));
        assertFalse(CipherUtil.doCheck(data, sign, otherKey));
        assertFalse(CipherUtil.doCheck(data, "%%not base64%%", key(keys)));
        assertFalse(CipherUtil.doCheck(data, sign, "%%not a key%%"));
        assertFalse(CipherUtil.doCheck(null, sign, key(keys)));
        assertFalse(CipherUtil.doCheck(data, "", key(keys)));
        assertFalse(CipherUtil.doCheck(data, sign, null));
    }

    private static String key(KeyPair keys) {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }
}
