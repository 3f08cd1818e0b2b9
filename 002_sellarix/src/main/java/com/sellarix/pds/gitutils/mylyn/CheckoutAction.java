/*
 * Lists the checkout actions a user can pick, each carrying its display label. toString returns
 * the label, getActions lists all labels in declaration order, and getAction maps a label back to
 * a constant.
 */
package com.sellarix.pds.gitutils.mylyn;

import java.util.Arrays;

public enum CheckoutAction {

    NONE("None"),
    LOAD_XML("Load XML"),
    LOAD_XML_CREATE_DF("Load XML and create DF"),
    FULL_RECONCILE("Full reconcile");

    private String value;

    private CheckoutAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return getValue();
    }

    /**
     * Returns the labels in declaration order, so "None" comes first, as in a combo box list.
     */
    public static String[] getActions() {
        return Arrays.stream(CheckoutAction.values()).map(CheckoutAction::toString)
                .toArray((i) -> new String[i]);
    }

    /**
     * The match ignores case, so "load xml" returns LOAD_XML. A null or unknown label throws
     * IllegalArgumentException.
     */
    public static CheckoutAction getAction(String value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        for (CheckoutAction v : values()) {
            if (value.equalsIgnoreCase(v.getValue())) {
                return v;
            }
        }
        throw new IllegalArgumentException();
    }
}
