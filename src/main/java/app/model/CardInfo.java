/*
 * Holds a card's name, UUID and expense type, and maps that type to a drawable icon; the type is
 * set directly or parsed from a string by ExpenseType.fromValue.
 */
package app.model;

import com.velmemex.fishbone.R;

public class CardInfo {
    private ExpenseType type;
    private String mName;
    private String mUuid;
    /**
     * Indexed by the type's int value, with entry 0 as the fallback for any value outside the
     * array.
     */
    private int iconResIds[] = {
        R.drawable.bill_type_unknown, R.drawable.bill_type_sale, R.drawable.bill_type_rent,
        R.drawable.bill_type_purchase, R.drawable.bill_type_traffic, R.drawable.bill_type_office,
        R.drawable.bill_type_communication, R.drawable.bill_type_accommodation, R.drawable.bill_type_food,
        R.drawable.bill_type_other, R.drawable.bill_type_custom
    };

    public void setTypeFromString(String value) {
        this.type = ExpenseType.fromValue(value);
    }

    public void setType(ExpenseType type) {
        this.type = type;
    }

    public String getUuid() {
        return this.mUuid;
    }

    public String getName() {
        return this.mName;
    }

    public ExpenseType getType() {
        return this.type;
    }

    /**
     * The type must be set before this is called. A value of -1 or 11 lies outside the 11 entries,
     * so it falls back to index 0.
     */
    public int getIconResId() {
        int i = this.type.getIntValue();
        if (i < 0 || i >= this.iconResIds.length)
            i = 0;
        return this.iconResIds[i];
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    public void setName(String name) {
        this.mName = name;
    }
}
