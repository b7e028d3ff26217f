package co.briroria.fplib.utils;

// Hands the work to java.util.Base64; the only flags value used is 0: standard alphabet, with padding.
public class Base64 {
    /**
     * The flags value is ignored; invalid Base64 makes the JDK decoder throw
     * IllegalArgumentException.
     */
    public static byte[] decode(byte[] input, int flags) {
        return java.util.Base64.getDecoder().decode(input);
    }

    public static byte[] encode(byte[] input, int flags) {
        return java.util.Base64.getEncoder().encode(input);
    }
}
