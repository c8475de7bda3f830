package com.pribedex.eclipse.datatools.sqltools.result.internal.utils;

/**
 * Byte values as text.
 */
public final class HexHelper {

    private HexHelper() {
    }

    /** Two lower-case hex digits per byte; null gives "". */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return ""; //$NON-NLS-1$
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
