/*
 * Checks RSAUtils against a freshly generated key pair handed over as Base64 text. A signature
 * must verify for its own content and fail for changed content. A malformed key must make verify
 * return false and sign return null rather than throw.
 */
package com.ixvafen.uniplugin_sandpay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RSAUtilsTest {

    @Test
    public void signsAndVerifies() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // getEncoded gives PKCS#8 bytes for an RSA private key and X.509 bytes for the public key,
        // so these are the forms the Base64 strings carry.
        String privateKey = Base64Utils.encode(keys.getPrivate().getEncoded());
        String publicKey = Base64Utils.encode(keys.getPublic().getEncoded());
        String content = "mer_no=1&order_amt=0.01";

        String sign = RSAUtils.sign(content, privateKey);

        assertTrue(RSAUtils.verify(content, sign, publicKey));
        // One extra character at the end is enough to break the signature.
        assertFalse(RSAUtils.verify(content + "0", sign, publicKey));
        assertFalse(RSAUtils.verify(content, sign, "bad key"));
        assertNull(RSAUtils.sign(content, "bad key"));
    }
}
