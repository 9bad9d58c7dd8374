/*
 * A GroupBase subtype that adds no state or behaviour, only a no-argument constructor.
 */
package com.velmemex.fishbone.group;

public class GroupContactSession extends GroupBase {
    public GroupContactSession() {
        super();
    }

}
