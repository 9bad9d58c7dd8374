package com.velmemex.fishbone.finance;

/**
 * The purchase_type of a purchase application, with the code the server uses for it.
 */
public enum PurchaseType {
    TYPE_UNKNOWN(""),
    TYPE_CONSUMABLE("low_value"),
    TYPE_ASSETS("assets"),
    TYPE_OTHER("other");

    private final String code;

    PurchaseType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static PurchaseType fromValue(String value) {
        for (PurchaseType type : values()) {
            if (type != TYPE_UNKNOWN && type.code.equals(value)) {
                return type;
            }
        }
        return TYPE_UNKNOWN;
    }
}
