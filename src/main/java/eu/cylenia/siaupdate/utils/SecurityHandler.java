/*
 * Signs and verifies strings with SHA256withRSA over their UTF-8 bytes, carrying signatures and
 * keys as Base64 without line breaks. The string-key overloads decode a PKCS#8 private key or an
 * X.509 public key and then delegate to the Key overloads; they log any exception and return null
 * or false instead of throwing. createKeyPair makes a 2048-bit RSA pair in that same encoding, so
 * its output can be passed straight to these overloads.
 */
package eu.cylenia.siaupdate.utils;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public final class SecurityHandler {

    public static String sign(String dataStr, PrivateKey privateKey) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);
        signature.update(dataStr.getBytes(Charset.forName("UTF-8")));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    public static boolean verify(String dataStr, String signB64, PublicKey publicKey) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(publicKey);
        signature.update(dataStr.getBytes(Charset.forName("UTF-8")));
        // The signature is decoded with the same NO_WRAP flag that sign uses, so a value from sign
        // verifies unchanged.
        return signature.verify(Base64.decode(signB64, Base64.NO_WRAP));
    }

    public static String sign(String dataStr, String privateKeyBase64) {
        try {
            byte[] privateKeyBytes = Base64.decode(privateKeyBase64, Base64.NO_WRAP);
            PKCS8EncodedKeySpec privateSpec = new PKCS8EncodedKeySpec(privateKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = keyFactory.generatePrivate(privateSpec);

            return sign(dataStr, privateKey);
        } catch (Exception e) {
            Log.e("SIAUpdate", "ERROR", e);
        }
        // null means signing failed, whether from a bad key or from any other exception.
        return null;
    }

    public static boolean verify(String dataStr, String signB64, String publicKeyBase64) {
        try {
            byte[] publicKeyBytes = Base64.decode(publicKeyBase64, Base64.NO_WRAP);

            X509EncodedKeySpec pubSpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(pubSpec);

            return verify(dataStr, signB64, publicKey);
        } catch (Exception e) {
            Log.e("SIAUpdate", "ERROR", e);
        }
        // false covers both an invalid signature and a key or Base64 input that could not be
        // decoded; callers can't tell them apart.
        return false;
    }

    public static String[] createKeyPair() {
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            keyPairGenerator.initialize(2048, new SecureRandom());
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            Key pubKey = keyPair.getPublic();
            Key pvtKey = keyPair.getPrivate();
            String base64PubKey = Base64.encodeToString(pubKey.getEncoded(), Base64.NO_WRAP);
            String base64PvtKey = Base64.encodeToString(pvtKey.getEncoded(), Base64.NO_WRAP);
            // The private key is at index 0 and the public key at index 1; the method returns null
            // on failure.
            return new String[]{base64PvtKey, base64PubKey};
        } catch (Exception e) {
            Log.e("SIAUpdate", "ERROR", e);
        }
        return null;
    }
}
