package de.daldavik.core.util;

/**
 * Hexadecimal representation of bytes.
 */
public final class HexUtil {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }

    /**
     * Two lower-case digits per byte without separator, e.g. {0x0a, (byte) 0xff} gives "0aff".
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            appendByte(sb, b);
        }
        return sb.toString();
    }

    /**
     * Two lower-case digits per byte, the bytes divided by the separator, e.g. {0x0a, (byte) 0xff}
     * with ':' gives "0a:ff".
     */
    public static String toHexString(byte[] bytes, char separator) {
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            appendByte(sb, bytes[i]);
        }
        return sb.toString();
    }

    private static void appendByte(StringBuilder sb, byte b) {
        sb.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
    }
}
