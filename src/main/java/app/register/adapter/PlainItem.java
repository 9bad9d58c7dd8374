/*
 * Holds a name and subtitle for one row of PlainItemAdapter, with no id or state.
 */
package app.register.adapter;

public class PlainItem {
	final PlainItemAdapter adapter;
	private String name;
	private String subtitle;
	
	public PlainItem(PlainItemAdapter adapter){
		this.adapter = adapter;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getSubtitle() {
		return subtitle;
	}
}
