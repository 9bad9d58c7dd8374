/*
 * Lists the expense categories, each with an int code and the lowercase string exchanged with the
 * server. fromValue maps a server string back to a constant. BillManager sends getValue() as
 * expense_type and rejects any category whose code equals TYPE_UNKNOWN's.
 */
package app.model;

public enum ExpenseType {
    /**
     * 未知类型，表示数据错误
     */
    TYPE_UNKNOWN(0, "unknown"),
    /**
     * 销售费用
     */
    TYPE_SALE(1, "sale"),
    /**
     * 租赁费用
     */
    TYPE_RENT(2, "rent"),
    /**
     * 采购费用
     */
    TYPE_PURCHASE(3, "purchase"),
    /**
     * 交通费用
     */
    TYPE_TRAFFIC(4, "traffic"),
    /**
     * 办公费用
     */
    TYPE_OFFICE(5, "office"),
    /**
     * 通讯费用
     */
    TYPE_COMMUNICATION(6, "communication"),
    /**
     * 住宿费用
     */
    TYPE_ACCOMMODATION(7, "accommodation"),
    /**
     * 饮食费用
     */
    TYPE_FOOD(8, "food"),
    /**
     * 其他费用
     */
    TYPE_OTHER(9, "other"),
    /**
     * 自定义消费类型
     */
    TYPE_CUSTOM(10, "custom");

    /**
     * Runs from 0 to 10 in declaration order. BillManager compares it to detect TYPE_UNKNOWN.
     */
    private int code;

    /**
     * The string sent as expense_type and parsed back by fromValue.
     */
    private String value;

    private ExpenseType(int code, String value) {
        this.code = code;
        this.value = value;
    }

    /**
     * Matches the input against each constant's value, ignoring case. Null or unmatched input
     * yields TYPE_UNKNOWN: "Rent" gives TYPE_RENT, while "taxi" gives TYPE_UNKNOWN. A new constant
     * must also be added to this chain, or its string will map to TYPE_UNKNOWN.
     */
    public static ExpenseType fromValue(String value){
        ExpenseType result = TYPE_UNKNOWN;
        if(TYPE_UNKNOWN.getValue().equalsIgnoreCase(value))
            result = TYPE_UNKNOWN;
        else if(TYPE_SALE.getValue().equalsIgnoreCase(value))
            result = TYPE_SALE;
        else if(TYPE_RENT.getValue().equalsIgnoreCase(value))
            result = TYPE_RENT;
        else if(TYPE_PURCHASE.getValue().equalsIgnoreCase(value))
            result = TYPE_PURCHASE;
        else if(TYPE_TRAFFIC.getValue().equalsIgnoreCase(value))
            result = TYPE_TRAFFIC;
        else if(TYPE_OFFICE.getValue().equalsIgnoreCase(value))
            result = TYPE_OFFICE;
        else if(TYPE_COMMUNICATION.getValue().equalsIgnoreCase(value))
            result = TYPE_COMMUNICATION;
        else if(TYPE_ACCOMMODATION.getValue().equalsIgnoreCase(value))
            result = TYPE_ACCOMMODATION;
        else if(TYPE_FOOD.getValue().equalsIgnoreCase(value))
            result = TYPE_FOOD;
        else if(TYPE_OTHER.getValue().equalsIgnoreCase(value))
            result = TYPE_OTHER;
        else if(TYPE_CUSTOM.getValue().equalsIgnoreCase(value))
            result = TYPE_CUSTOM;

        return result;
    }

    public String getValue(){
        return this.value;
    }

    public int getIntValue(){
        return this.code;
    }
}
