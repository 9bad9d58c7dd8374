/*
 * In-memory model of one document or folder entry, filled by ZenvoViaManager.parseItem from a
 * server list or rebuilt from the cache. Its subclass records which list the entry came from.
 */
package app.zenvovia;

import com.velmemex.fishbone.contact.Person;

import java.util.Date;

public class DocItem {
    private String uuid;
    private Date createDate;
    private Date lastUpdateDate;
    /**
     * parseItem never leaves this null: when the response names no creator it stores an empty
     * Person.
     */
    private Person creator;
    /**
     * For folders parseItem skips encrypted, expand, fileSize, url and checkNum, so they keep
     * their defaults of 0 or null.
     */
    private boolean folder;
    private boolean delete;
    private int encrypted;
    private String expand;//扩展名
    private String name;
    private long fileSize;
    private String summary;
    private String url;
    private String checkNum;    //文件校验码
    /**
     * Bit set: 1 upload, 2 download, 4 modify, 8 delete. Private and company entries get 0x0f, all
     * four; shared entries get the bits named in the response's ability array.
     */
    private int ability;
    /**
     * Read in parseItem from local settings for the current user and this uuid, not from the
     * server response.
     */
    private int accessLevel;    //文件的访问权限

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public Person getCreator() {
        return creator;
    }

    public void setCreator(Person creator) {
        this.creator = creator;
    }

    public boolean getFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public int getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(int encrypted) {
        this.encrypted = encrypted;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public boolean getDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getAbility() {
        return ability;
    }

    public void setAbility(int ability) {
        this.ability = ability;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(String checkNum) {
        this.checkNum = checkNum;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }
}
