/*
 * Supplies the company columns as two position-aligned arrays of 27 entries each. An index into
 * one names the same field in the other.
 */
package app.schema;

public class CompanyColumns {
	public static String[] getUpperColumns(){
		String columns[] = {			
		    "UUID","VERSION","NAME","SUMMARY","ICO","TEL","EMAIL",
		    "FAX","ADDRESS","WEBSITE","CONTACT","PROVINCE","CITY","POST_CODE",
		    "PROPERTY","CAPITAL","IS_DELETE","CREATE_DATE","UPDATE_DATE","CREATOR_UUID","FULL_NAME",
		    "ENG_NAME","BIG_IND","BIT_IND","MEMBER_NUM","COMPUTER_NUM","SIMPLE_ID"
		};
		return columns;
	}
	
	public static String[] getLowerColumns() {
		// Several keys are more than lower-cased names: CITY pairs with comp_city, UPDATE_DATE
		// with last_up_date, CREATOR_UUID with creator_id and MEMBER_NUM with comp_mems_cnt.
		String []columns = {
				"uuid","version","name","summary","ico","tel","email",
				"fax","address","website","contact","province","comp_city","post_code",
				"comp_property","capital","is_delete","create_date","last_up_date","creator_id","full_name",
				"eng_name","comp_bigind","comp_bitind","comp_mems_cnt","computer_num","comp_simple_id"
		};
		return columns;
	}
}
