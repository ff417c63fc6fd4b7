/*
 * Stand-in for PF's Base64Converter (not served by a registry); hands on to java.util.Base64.
 */
package org.pf.util;

import java.util.Base64;

public class Base64Converter {

    /**
     * Decodes Base64 text; line breaks in it are skipped.
     */
    public static byte[] decode(String encoded) {
        return Base64.getMimeDecoder().decode(encoded);
    }
}
