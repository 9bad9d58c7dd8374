package com.velmemex.fishbone.postbar;

/**
 * Posted on the EventBus when a post changed on its detail page (type 2: praised), so that the
 * post lists show the change.
 */
public class PostBarEvent {
    private final int type;
    private String uuid;
    private int praise;

    public PostBarEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }
}
