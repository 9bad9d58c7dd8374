/*
 * Chat target kinds with their protocol codes, found either from a code or from the object a chat
 * is opened on.
 */
package app.protocol;

import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.group.GroupBase;
import com.velmemex.fishbone.group.GroupChatSession;
import com.velmemex.fishbone.group.GroupContactSession;
import com.velmemex.fishbone.group.GroupListItem;

public enum ChatTargetType {
	NONE(0),
	PRIVATE_NORMAL(10001),
	GROUP_NORMAL(20001),
	GROUP_DEPT(20002),
	MIME_NORMAL(30001);
	
	private int type;
	
	ChatTargetType(int value){
		this.type  = value;
	}
	
	/**
	 * Any code not listed, including 0, gives NONE.
	 */
	public static ChatTargetType fromValue(int value) {
		ChatTargetType type = NONE;
		
		switch (value) {
		case 10001:
			type  =  PRIVATE_NORMAL;
			break;
		case 20001:
			type =  GROUP_NORMAL;
			break;
		case 20002:
			type =  GROUP_DEPT;
			break;
		case 30001:
			type =  MIME_NORMAL;
			break;
		}
		
		return type;
	}
	
	/**
	 * Tests run in order and the first match wins. GroupListItem maps to GROUP_DEPT, while the
	 * three other group types map to GROUP_NORMAL. Null or any other object gives NONE, and no
	 * object maps to MIME_NORMAL.
	 */
	public static ChatTargetType fromTargetObject(Object obj) {
		ChatTargetType type = ChatTargetType.NONE;
		if (obj instanceof Person) {
			type = ChatTargetType.PRIVATE_NORMAL;
		} else if(obj instanceof GroupListItem) {
			type = ChatTargetType.GROUP_DEPT;
		} else if(obj instanceof GroupContactSession) {
			type = ChatTargetType.GROUP_NORMAL;
		} else if (obj instanceof GroupChatSession) {
			type = ChatTargetType.GROUP_NORMAL;
		} else if (obj instanceof GroupBase) {
			type = ChatTargetType.GROUP_NORMAL;
		}
		
		return type;
	}
	
	public int getInt(){
		return this.type;
	}
}
