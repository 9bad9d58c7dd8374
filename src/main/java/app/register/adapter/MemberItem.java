/*
 * Holds one member's uuid, name, subtitle and review status; the uuid is the key that
 * MemberAdapter.updateStatus matches on.
 */
package app.register.adapter;

public class MemberItem {
	final MemberAdapter adapter;
	private String uuid;
	private String name;
	private String subtitle;
	/**
	 * Package-visible so that MemberAdapter.bindStatus reads it directly.
	 */
	MemberStatus status;
	
	public MemberItem(MemberAdapter adapter){
		this.adapter = adapter;
	}
	
	public void setStatus(MemberStatus status) {
		this.status = status;
	}
	
	public String getUuid() {
		return uuid;
	}
	public String getName() {
		return name;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public void setName(String name) {
		this.name = name;
	}

}
