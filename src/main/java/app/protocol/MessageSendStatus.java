/*
 * States of sending a message, each tied to a code from 1 to 3.
 */
package app.protocol;

public enum MessageSendStatus {
	MSG_SEND_UNFINISHED(1),
	MSG_SEND_SUCCESS(2),
	MSG_SEND_FAIL(3);
	
	private int status;
	
	MessageSendStatus(int value){
		status  = value;
	}
}
