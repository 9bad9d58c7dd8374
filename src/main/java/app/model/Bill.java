/*
 * Holds one expense record as plain fields: identifiers, title, summary, category, three long
 * timestamps, a total and a list of attached files. BillManager.parseBill fills it from server
 * JSON through the setters. formatTotal renders the amount as text. copy and clone both produce a
 * new Bill carrying the scalar fields and the same category reference.
 */
package app.model;

import com.velmemex.fishbone.file.Adjunct;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Bill implements Cloneable {

    private String uuid;

    private String title;

    private String creatorId;

    private String summary;

    private CardInfo category;

    private long expenseDate;

    private long createDate;

    private long lastUpdateDate;

    private double total;

    private ArrayList<Adjunct> adjuncts;

    public String getUuid(){
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getSummary() {
        return summary;
    }

    public CardInfo getCategory() {
        return category;
    }

    public long getExpenseDate() {
        return expenseDate;
    }

    public long getCreateDate() {
        return createDate;
    }

    public long getLastUpdateDate() {
        return lastUpdateDate;
    }

    public double getTotal() {
        return total;
    }

    public String formatTotal(){
        // "#.00" always prints exactly two decimals with no grouping, and drops the integer digit
        // when it is zero. For example, 1234.567 gives "1234.57" and 0.5 gives ".50"; rounding
        // uses DecimalFormat's default half-even mode.
        DecimalFormat df = new DecimalFormat("#.00");
        return df.format(total);
    }

    public ArrayList<Adjunct> getAdjuncts() {
        return adjuncts;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setAdjuncts(ArrayList<Adjunct> adjuncts) {
        this.adjuncts = adjuncts;
    }

    public void setCategory(CardInfo category) {
        this.category = category;
    }

    public void setExpenseDate(long expenseDate) {
        this.expenseDate = expenseDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setLastUpdateDate(long lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * Builds a fresh Bill field by field. The category object is shared rather than duplicated,
     * and adjuncts are never set, so the copy's getAdjuncts returns null. Nothing in the body
     * throws CloneNotSupportedException; the clause only lets clone delegate here.
     */
    public Bill copy() throws CloneNotSupportedException {
        Bill bill = new Bill();
        bill.setUuid(getUuid());
        bill.setTitle(getTitle());
        bill.setCreatorId(getCreatorId());
        bill.setSummary(getSummary());
        bill.setCategory(getCategory());
        bill.setExpenseDate(getExpenseDate());
        bill.setCreateDate(getCreateDate());
        bill.setLastUpdateDate(getLastUpdateDate());
        bill.setTotal(getTotal());

        return bill;
    }

    /**
     * The same copy as copy().
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
