/*
 * Encrypts a text with an RSA public key held as an embedded Base64 string and returns the
 * ciphertext as single-line Base64. The key is decoded and rebuilt on every call. Any exception is
 * printed and the method then returns an empty string.
 */
package co.briroria.fplib.cipher;

import co.briroria.fplib.utils.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSACipher {
    /**
     * Base64 of an X.509 SubjectPublicKeyInfo, split with "\n" only for readability.
     */
    private static final String PUBLIC_KEY ="MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAzWUhXLreC7ZURDRT0Zhd\n" +
            "wo0PDWyntrE6X1ibz2/v/8CEwOeWdp/0/9i8r9cCaTH4WQP7r0e4vctcJK8JE3Un\n" +
            "DP3p9oBPpvcJk4JA9tx1rXDa8hxsHzb7ZWe5VwnZSDWOXhevLlqKFkXaU3UQD+ka\n" +
            "tBGOH0Vw8RcuWhcDIrPM0Q5m2NJx+faRt9FFxvtJgJyxEsfiVLok2LMIQpDlFO/R\n" +
            "B7ERzQeJMJqjzO9l3TqIgqgn0UvMxSxEiQIU+jhasd3RskXY0psRreWlKG4MebRb\n" +
            "cQeNA5sOCs8oL5BdaG83mjWZcz1ECM1CUAIZ05uWuKFZwfG4pj6IfV81QKWpbGga\n" +
            "sDgGLX6en8AR5HGfkvgaVCXw//NWdnn3lmv0nRx2E9LQG+I4+FKp0/0gQQzVi1P1\n" +
            "CuLZf6DcY2XESUSrumLqt8PdDMQrERFvqtDzdPVdYEe218Wz8GyPje5nC7lPBfaZ\n" +
            "b7UIR7+WcJCv/O4BodocN3NLnuZqzuE1InluRpq+NRmRIEsotHREl+Rnt0HN9qkp\n" +
            "SkH+5v5JnTXBiFBT8G1tifQMa6N4p3PXkKNgY3rD+EM4kkDVPzYvY0p6YKhPLuzY\n" +
            "gPx4busmPjMcDAQkBZJ82tM8WKj5of//jeI+6AwoLDpYku3gTI8qEASlztpfJ+ZL\n" +
            "p/F3Hw7z1PJJ8yE4nkgAr2UCAwEAAQ==";

    public static String encryptRSAToString(String clearText) {
        String strEncryInfoData = "";
        try {
            KeyFactory keyFac = KeyFactory.getInstance("RSA");
            // Newlines are removed and the text trimmed so the project's Base64 helper gets one
            // contiguous run before the bytes are read as an X.509 key spec.
            KeySpec keySpec = new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY.replaceAll("\n","").trim().getBytes(), 0));
            Key publicKey = keyFac.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The text is converted with the platform default charset, and a single doFinal means
            // the whole input must fit in one RSA block.
            byte[] cipherText = cipher.doFinal(clearText.getBytes());
            strEncryInfoData = new String(Base64.encode(cipherText, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Line breaks the encoder may add are stripped so the result is one line; after a failure
        // this returns the initial empty string.
        return strEncryInfoData.replaceAll("(\\r|\\n)","");
    }
}
