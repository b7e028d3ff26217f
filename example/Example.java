/*
 * Builds a merchant-presented QR payload with an amount and request id, then parses it into a
 * fresh object and prints the fields and checksum read back. It then prints an RSA encryption of a
 * card-like number.
 */
import co.briroria.fplib.cipher.RSACipher;
import co.briroria.fplib.qr.EmvCoMerchantPresentedQRCode;

public class Example {
    public static void main(String[] args) throws Exception {
        String payload = new EmvCoMerchantPresentedQRCode().setForeepayId("fp123").setName("Shop")
                .setCity("Lahore").setAmount(1250.5, "TX1").build();
        System.out.println("QR payload: " + payload);

        // parse can throw, for example "Checksum mismatched" as the tests show, which is why main
        // declares Exception.
        EmvCoMerchantPresentedQRCode qr = new EmvCoMerchantPresentedQRCode().parse(payload);
        System.out.println("foreepay id: " + qr.getForeepayId() + ", name: " + qr.getMerchantName()
                + ", city: " + qr.getMerchantCity() + ", amount: " + qr.getAmount()
                + ", request id: " + qr.getRequestId() + ", checksum: " + qr.getChecksum());

        System.out.println("RSA: " + RSACipher.encryptRSAToString("4111111111111111"));
    }
}
