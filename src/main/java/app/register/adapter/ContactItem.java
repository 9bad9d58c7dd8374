/*
 * Holds one contact's id, name, subtitle and selection state, plus a pinyin sort key that setName
 * derives from the name and that getPinyin never returns empty.
 */
package app.register.adapter;

import org.apache.commons.lang.StringUtils;

import util.PinyinUtil;

public class ContactItem {
	final ContactAdapter adapter;
	private int id;
	private String name;
	private String pinyin;
	private String subtitle;
	private boolean selected;
	
	public ContactItem(ContactAdapter adapter){
		this.adapter = adapter;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
		// Any pinyin set before setName is overwritten here.
		this.setPinyin(PinyinUtil.toPinyin(this.name));
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public String getPinyin() {
		// A null or empty pinyin becomes a single space, which groups such contacts under a space
		// header.
		if(StringUtils.isEmpty(pinyin)){
			pinyin = " ";
		}
		return pinyin;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public boolean isSelected() {
		return selected;
	}

}
