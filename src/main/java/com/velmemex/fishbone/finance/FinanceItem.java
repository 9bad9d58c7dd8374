/*
 * Plain data holder for one expense line: name, quantity, unit, unit price, date and an id that
 * starts as an empty string rather than null.
 */
package com.velmemex.fishbone.finance;

import java.util.Date;

public class FinanceItem {
    private String mName;
    private int count;
    private String unit;
    private Double price;
    private Date date;
    private String mUuid = "";

    public FinanceItem() {

    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    public Double getPrice() {
        return price;
    }

    public Date getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return mName;
    }

    /**
     * Unit price times quantity, e.g. price 12.5 and count 4 give 50.0. The boxed price must be
     * set before calling, since it is unboxed here.
     */
    public double getTotalMoney() {
        return price * count;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setUuid(String mUuid) {
        this.mUuid = mUuid;
    }
}
