/*
 * Base filter entry holding a display name and a uuid, both plain mutable strings with no
 * validation.
 */
package app.filter.model;

public class FilterItem {

    private String mName;
    private String uuid;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return this.mName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setName(String name) {
        this.mName = name;
    }
}
