/*
 * Holds one user's chatinput flag, keyed by uuid, as read from and written to PersonStore's XML
 * file.
 */
package app.account;

public class PersonEntry {

	final PersonStore owner;
	private String mUuid;
	private boolean chatInput;
	
	public PersonEntry(PersonStore store,String uuid, boolean toggle) {
		owner = store;
		mUuid =uuid;
		chatInput = toggle;
	}

	public void setChatInput(boolean chatInput) {
		this.chatInput = chatInput;
	}
	
	public String getUuid(){
		return mUuid;
	}
	
	public boolean isChatInput() {
		return chatInput;
	}

}
