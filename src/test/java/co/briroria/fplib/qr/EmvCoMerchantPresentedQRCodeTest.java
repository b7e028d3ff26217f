/*
 * Tests that build writes exact tag-length-value payloads with and without an amount, under
 * several default locales, and that parse reads every field back and rejects a changed payload.
 */
package co.briroria.fplib.qr;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class EmvCoMerchantPresentedQRCodeTest {
    /**
     * Each field is a two-digit tag, a two-digit length, then the value. For example, "5904Shop"
     * is tag 59, length 4. Template 31 has length 25: "0012com.foreepay" (16) plus "0305fp123"
     * (9). The amount 1250.5 appears as "1250.50", length 07.
     */
    private static final String WITH_AMOUNT = "000201010212" + "31250012com.foreepay0305fp123" + "52040000" + "5303586"
            + "54071250.50" + "5802PK" + "5904Shop" + "6006Lahore" + "8003TX1" + "8104REF9" + "8208logo.png" + "83011"
            + "63047E13";
    private static final String PIX = "00020126580014br.gov.bcb.pix0136123e4567-e12b-12d1-a456-426655440000"
            + "5204000053039865802BR5913Fulano de Tal6008BRASILIA62070503***63041D3D";

    /**
     * Returns a new builder on each call so tests share no state.
     */
    private static EmvCoMerchantPresentedQRCode shop() {
        return new EmvCoMerchantPresentedQRCode().setForeepayId("fp123").setName("Shop").setCity("Lahore");
    }

    @Test
    public void buildWithAmountAndOptionalFieldsInCommaAndArabicDigitLocales() {
        // The default locale is restored in finally so later tests are unaffected.
        Locale locale = Locale.getDefault();
        try {
            // German uses a decimal comma, and ar-EG can use non-ASCII digits. The expected
            // payload still has "1250.50", so build must format the amount independently of
            // locale.
            for (Locale l : new Locale[]{Locale.GERMANY, Locale.forLanguageTag("ar-EG")}) {
                Locale.setDefault(l);
                EmvCoMerchantPresentedQRCode qr = shop().setAmount(1250.5, "TX1")
                        .setReferenceId("REF9").setLogoUrl("logo.png").setQrType(1);
                assertEquals(WITH_AMOUNT, qr.build());
                assertEquals("7E13", qr.getChecksum());
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void buildWithoutAmountIsStaticWithNoAmountNorRequestId() {
        // Without setAmount, the point-of-initiation value becomes "11" instead of "12", tags 54
        // and 80 are left out, and so the checksum changes.
        assertEquals("000201010211" + "31250012com.foreepay0305fp123" + "52040000" + "5303586"
                + "5802PK" + "5904Shop" + "6006Lahore" + "63044EE6", shop().build());
    }

    @Test
    public void parseGivesBackEveryField() throws Exception {
        EmvCoMerchantPresentedQRCode qr = new EmvCoMerchantPresentedQRCode().parse(WITH_AMOUNT);
        assertEquals("fp123", qr.getForeepayId());
        assertEquals("Shop", qr.getMerchantName());
        assertEquals("Lahore", qr.getMerchantCity());
        // A delta of 0 requires the parsed amount to equal 1250.5 exactly.
        assertEquals(1250.5, qr.getAmount(), 0);
        assertEquals("TX1", qr.getRequestId());
        assertEquals("REF9", qr.getReferenceId());
        assertEquals("logo.png", qr.getLogoUrl());
        assertEquals(1, qr.getQrType());
        assertEquals("7E13", qr.getChecksum());
    }

    @Test
    public void parsePublishedPixPayload() throws Exception {
        // Parse accepts a payload from another scheme, with a tag 26 template and tag 62 data, and
        // this test checks only the name and city.
        EmvCoMerchantPresentedQRCode qr = new EmvCoMerchantPresentedQRCode().parse(PIX);
        assertEquals("Fulano de Tal", qr.getMerchantName());
        assertEquals("BRASILIA", qr.getMerchantCity());
    }

    @Test
    public void parseRejectsChangedPayload() {
        Exception e = assertThrows(Exception.class,
                () -> new EmvCoMerchantPresentedQRCode().parse(WITH_AMOUNT.replace("Shop", "Shot")));
        assertEquals("Checksum mismatched", e.getMessage());
    }
}
