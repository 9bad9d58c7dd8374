package com.velmemex.fishbone.finance;

import app.protocol.ApplyType;

/**
 * Picks the item class for an application's process type. Types outside finance give null, and
 * FinanceManager.parseApply drops those.
 */
class AdminPwdHandler {

    static FinanceBaseItem createItem(ApplyProcessType processType) {
        switch (ApplyType.fromValue(processType.getId())) {
            case TYPE_DAILY_APPLY:
                return new FinanceSubItem();
            case TYPE_TRAVEL_APPLY:
                return new FinanceSubItemB();
            case TYPE_PURCHASE_APPLY:
                return new FinanceSubItemC();
            case TYPE_PAYMENT_APPLY:
            case TYPE_LOAN_APPLY:
                return new FinanceSubItemD();
            default:
                return null;
        }
    }
}
