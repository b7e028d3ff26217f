/*
 * Checks that RSACipher.encryptRSAToString gives single-line Base64 and returns an empty string
 * when the input is too long.
 */
package co.briroria.fplib.cipher;

import org.junit.Test;

import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class RSACipherTest {
    @Test
    public void encryptsToOneLineOfBase64WithRandomPadding() {
        String cipherText = RSACipher.encryptRSAToString("4111111111111111");
        // Under RSA, the ciphertext is as long as the modulus, so 512 decoded bytes means a
        // 4096-bit key.
        assertEquals(512, Base64.getDecoder().decode(cipherText).length);
        // The same plaintext must encrypt differently each time, which shows the padding is
        // random.
        assertNotEquals(cipherText, RSACipher.encryptRSAToString("4111111111111111"));
    }

    @Test
    public void textTooLongForKeyGivesEmpty() {
        // 502 NUL characters is more than the test expects the key to accept, and the result is ""
        // rather than an exception.
        String tooLong = new String(new char[502]);
        assertEquals("", RSACipher.encryptRSAToString(tooLong));
    }
}
