/*
 * Signs and verifies text with SHA1withRSA, using keys given as Base64 strings: PKCS#8 for the
 * private key and X.509 for the public key. Content is encoded as UTF-8 before hashing, so both
 * sides must hold the same characters. Neither method throws. sign returns null and verify returns
 * false on any exception, so a false result can mean a bad signature, a malformed key or bad
 * Base64.
 */
package com.ixvafen.uniplugin_sandpay;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RSAUtils {
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * 签名
     *
     * @param content 签名内容
     * @param privateKey 私钥
     */
    public static String sign(String content, String privateKey) {
        try {
            // The key string is Base64-decoded before it is parsed. A key that is not PKCS#8, such
            // as one in PKCS#1 form, fails here and leads to the null return.
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(Base64Utils.decode(privateKey));
            KeyFactory keyFactory =
                    KeyFactory.getInstance("RSA");
            PrivateKey privateK = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
            Signature signature = Signature
                    .getInstance(SIGN_ALGORITHMS);

            signature.initSign(privateK);
            signature.update(content.getBytes(Charset.forName("UTF-8")));

            byte[] signed = signature.sign();

            // The raw signature bytes are Base64-encoded so they can be sent as a JSON string.
            return Base64Utils.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 验签
     * @param content  签名内容
     * @param sign  签名值
     * @param publicKey  公钥
     * @return 验签结果
     */
    public static boolean verify(String content, String sign, String publicKey) {
        try {

            // sign is Base64-decoded too, so it must be the same text form that sign() produces.
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(Base64Utils.decode(publicKey));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(x509EncodedKeySpec);

            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);

            signature.initVerify(pubKey);
            signature.update(content.getBytes(Charset.forName("UTF-8")));

            boolean bverify = signature.verify(Base64Utils.decode(sign));
            return bverify;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
