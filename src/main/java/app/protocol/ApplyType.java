/*
 * Application types exchanged as protocol integers; the codes are not consecutive.
 */
package app.protocol;

public enum ApplyType {
	TYPE_UNKNOWN(0),
	TYPE_LEAVE_APPLY(1),
	TYPE_PURCHASE_APPLY(3),
	TYPE_TRAVEL_APPLY(4),
	TYPE_LOAN_APPLY(5),
	TYPE_DAILY_APPLY(8),
	TYPE_PAYMENT_APPLY(10),
	TYPE_COMMON_APPROVE_APPLY(12), 
	TYPE_FILL_SIGN_APPLY(13);
	
	private int intValue;
	
	ApplyType(int value) {
		intValue  = value;
	}
	
	/**
	 * Maps a code back to its constant. Codes with no constant, such as 2, 6 or 9, and 0 itself
	 * all give TYPE_UNKNOWN, so fromValue(x.getIntValue()) returns x for every constant.
	 */
	public static ApplyType fromValue(int value) {
		ApplyType type = TYPE_UNKNOWN;
		
		switch(value){
		case 1:
			type = TYPE_LEAVE_APPLY;
			break;
		case 3:
			type = TYPE_PURCHASE_APPLY;
			break;
		case 4:
			type = TYPE_TRAVEL_APPLY;
			break;
		case 5:
			type = TYPE_LOAN_APPLY;
			break;
		case 8:
			type = TYPE_DAILY_APPLY;
			break;
		case 10:
			type = TYPE_PAYMENT_APPLY;
			break;
		case 12:
			type = TYPE_COMMON_APPROVE_APPLY;
			break;
		case 13:
			type = TYPE_FILL_SIGN_APPLY;
			break;
		}
		
		return type;
	}
	
	public int getIntValue(){
		return this.intValue;
	}
}
