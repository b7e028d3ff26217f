package co.briroria.fplib.qr;

// CRC-16/CCITT-FALSE: polynomial 0x1021, initial value 0xFFFF, no reflection, no final XOR
public class CRC16CCITT {
    public static String calculate(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            // Masking with 0xFF stops bytes above 0x7F from sign-extending into the high bits.
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // The shifts leave bits above 16; masking keeps exactly four uppercase hex digits.
        return String.format("%04X", crc & 0xFFFF);
    }
}
