/*
 * Kinds of data to sync, each holding an integer code from 0 to 4.
 */
package app.protocol;

public enum SyncType {
	SYNC_PRIVATE_MESSAGE(0),
	SYNC_GROUP_MESSAGE(1),
	SYNC_MIME_MESSAGE(2),
	SYNC_CONTACT_INFO(3),

	SYNC_UNKNOWN(4);
	
	private int type;
	
	SyncType(int value){
		type = value;
	}
	
    
}
