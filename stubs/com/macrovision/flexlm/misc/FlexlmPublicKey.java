/*
 * Stand-in for the FLEXlm licence client (com.macrovision.flexlm), which cannot be had. There is
 * no licence server behind it: every check-out and every licence-source query is refused with a
 * FlexlmException (major code -5, no such feature). Only the members the project calls exist.
 */
package com.macrovision.flexlm.misc;

import java.security.PublicKey;
import java.util.HexFormat;

/**
 * A vendor's public key given in hexadecimal digits.
 */
public class FlexlmPublicKey implements PublicKey {

    private static final long serialVersionUID = 1L;

    private final String vendor;
    private final byte[] encoded;

    public FlexlmPublicKey(String vendor, String hexKey) {
        this.vendor = vendor;
        this.encoded = HexFormat.of().parseHex(hexKey);
    }

    @Override
    public String getAlgorithm() {
        return "FLEXlm/" + vendor;
    }

    @Override
    public String getFormat() {
        return "RAW";
    }

    @Override
    public byte[] getEncoded() {
        return encoded.clone();
    }
}
