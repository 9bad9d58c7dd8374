/*
 * One leave list row: a request or an empty-group placeholder, its section label, and whether it
 * comes from group 0.
 */
package app.expense;

import com.velmemex.fishbone.hr.HrRequest;

public class LeaveItem {

    public LeaveItem(LeaveAdapter adapter) {
        this.adapter = adapter;
    }
    final LeaveAdapter adapter;
    private String typeName;
    HrRequest request;
    /**
     * True for rows from group 0; chooses header icon, count and empty message.
     */
    boolean mine;
    boolean empty;

    public void setRequest(HrRequest request) {
        this.request = request;
    }
    
    public void setTypeName(String name) {
        this.typeName = name;
    }
    
    public String getTypeName() {
        return this.typeName;
    }

    public boolean isMine() {
        return mine;
    }
    
    public HrRequest getRequest() {
        return this.request;
    }

}
