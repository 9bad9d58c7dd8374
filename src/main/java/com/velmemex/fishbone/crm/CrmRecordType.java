package com.velmemex.fishbone.crm;

/**
 * Which contacts a CRM contact list asks for, sent as "is_rel_customer": all of them, those
 * related to the given customer, or those not related to it.
 */
public enum CrmRecordType {
    TYPE_ALL(0),
    TYPE_REL(1),
    TYPE_NOT_REL(2);

    private int intValue;

    CrmRecordType(int value) {
        intValue = value;
    }

    public int getIntValue() {
        return intValue;
    }

    public static CrmRecordType fromValue(int value) {
        for (CrmRecordType type : values()) {
            if (type.intValue == value) {
                return type;
            }
        }
        return TYPE_ALL;
    }
}
