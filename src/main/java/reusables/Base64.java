package reusables;

import java.util.Arrays;

/**
 * The standard Base64 alphabet in the group-at-a-time form Base64OutputStream works with: three
 * bytes to four characters and back.
 */
public class Base64 {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * For each 7-bit character: its 6-bit value, -1 for the '=' padding, -5 for white space and -9
     * for any other character.
     */
    static byte[] getDecodabet(int options) {
        byte[] decodabet = new byte[128];
        Arrays.fill(decodabet, (byte) -9);
        for (int i = 0; i < ALPHABET.length(); i++) {
            decodabet[ALPHABET.charAt(i)] = (byte) i;
        }
        decodabet['='] = -1;
        decodabet[' '] = decodabet['\t'] = decodabet['\n'] = decodabet['\r'] = -5;
        return decodabet;
    }

    /**
     * Encodes the first numSigBytes (1 to 3) bytes of source into b4, padded with '=', and returns
     * b4.
     */
    static byte[] encode3to4(byte[] b4, byte[] source, int numSigBytes, int options) {
        byte[] encoded = java.util.Base64.getEncoder().encode(Arrays.copyOf(source, numSigBytes));
        System.arraycopy(encoded, 0, b4, 0, 4);
        return b4;
    }

    /**
     * Decodes the four characters at source[srcOffset] into destination and returns how many
     * bytes they held.
     */
    static int decode4to3(byte[] source, int srcOffset, byte[] destination, int destOffset, int options) {
        byte[] decoded = java.util.Base64.getDecoder().decode(Arrays.copyOfRange(source, srcOffset, srcOffset + 4));
        System.arraycopy(decoded, 0, destination, destOffset, decoded.length);
        return decoded.length;
    }
}
