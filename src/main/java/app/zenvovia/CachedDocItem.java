/*
 * Serializable snapshot of a parsed document entry for the on-disk list cache. It mirrors the
 * DocItem fields with boxed types, keeps dates as epoch milliseconds and the creator as a uuid
 * only, leaves out accessLevel, and adds requestType, the action code the entry is rebuilt from.
 */
package app.zenvovia;

import java.io.Serializable;

public class CachedDocItem implements Serializable {
	/**
	 * Changing this makes existing cache files fail to deserialize, so change it only when old
	 * caches should be discarded.
	 */
	private static final long serialVersionUID = 1L;
	private String uuid;
    /**
     * Epoch milliseconds from Date.getTime(); loadListFromCache turns it back into a Date.
     */
    private Long createDate;
    private Long lastUpdateDate;
    /**
     * Only the creator's uuid is stored; loading looks the person up again through ContactManager.
     */
    private String creatorUuid;
    /**
     * Boxed fields are unboxed into DocItem's primitives on load, so a null here would throw;
     * entries written by saveListToCache are filled from primitives and so are never null.
     */
    private Boolean folder;
    private Boolean delete;
    private Integer encrypted;
    private String expand;//扩展名
    private String name;
    private Long fileSize;
    private String summary;
    private String url;
    private String checkNum;//文件校验码

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public Long getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Long lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getCreatorUuid() {
        return creatorUuid;
    }

    public void setCreatorUuid(String creatorUuid) {
        this.creatorUuid = creatorUuid;
    }

    public Boolean getFolder() {
        return folder;
    }

    public void setFolder(Boolean folder) {
        this.folder = folder;
    }

    public Integer getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(Integer encrypted) {
        this.encrypted = encrypted;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public Boolean getDelete() {
        return delete;
    }

    public void setDelete(Boolean delete) {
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

    private Integer ability;
    /**
     * Integer form of an ActionCode; saveListToCache always stores the share-list code here, and
     * loadListFromCache passes it to ActionCode.fromCode to choose the DocItem subclass.
     */
    private Integer requestType;

    public Integer getAbility() {
        return ability;
    }

    public void setAbility(Integer ability) {
        this.ability = ability;
    }

    public Integer getRequestType() {
        return requestType;
    }

    public void setRequestType(Integer requestType) {
        this.requestType = requestType;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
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
}
