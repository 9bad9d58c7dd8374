package com.velmemex.fishbone.finance;

/**
 * The process_type of a finance application: the server's type id (app.protocol.ApplyType's
 * values) and its name.
 */
public class ApplyProcessType {
    private int id;
    private String name = "";

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
