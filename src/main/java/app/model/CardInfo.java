package app.model;

public class CardInfo {
    private ExpenseType type;
    private String mName;
    private String mUuid;
    private int iconResIds[] = {
        0x7f020043, 0x7f020041, 0x7f020040, 0x7f02003f, 0x7f020042, 0x7f02003d, 0x7f02003a, 0x7f020039,
        0x7f02003c, 0x7f02003e, 0x7f02003b
    };

    public void setTypeFromString(String string) {
        this.type = ExpenseType.fromValue(string);
    }

    public void setType(ExpenseType expensetype) {
        this.type = expensetype;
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
