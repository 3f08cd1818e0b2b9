/*
 * Lists the choices for deleting rcode, each paired with a display label. The conversion helpers
 * mirror CheckoutAction: they turn all labels into an array and a label back into a constant.
 */
package com.sellarix.pds.gitutils.mylyn;

import java.util.Arrays;

public enum DeleteRcodeType {

    /**
     * The label differs from the constant name for SMART, so lookups must use "CRC-Check" rather
     * than "SMART".
     */
    SMART("CRC-Check"), ALL("All"), NONE("None");

    private String value;

    private DeleteRcodeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return getValue();
    }

    public static String[] getActions() {
        return Arrays.stream(DeleteRcodeType.values()).map(DeleteRcodeType::toString)
                .toArray((i) -> new String[i]);
    }

    /**
     * The match is case-insensitive, and a null or unknown label throws IllegalArgumentException.
     */
    public static DeleteRcodeType getAction(String value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        for (DeleteRcodeType v : values()) {
            if (value.equalsIgnoreCase(v.getValue())) {
                return v;
            }
        }
        throw new IllegalArgumentException();
    }
}
