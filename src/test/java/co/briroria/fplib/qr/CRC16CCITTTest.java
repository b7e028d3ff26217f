/*
 * Pins the CRC output format with known values.
 */
package co.briroria.fplib.qr;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CRC16CCITTTest {
    @Test
    public void checkValueAndFourDigits() {
        // 29B1 is the standard check value for "123456789" under this CRC variant.
        assertEquals("29B1", CRC16CCITT.calculate("123456789".getBytes()));
        // 0DD9 shows that results keep their leading zero and always have four hex digits.
        assertEquals("0DD9", CRC16CCITT.calculate("11".getBytes()));
    }
}
