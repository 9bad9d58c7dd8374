/*
 * Supplies the TBL_SIGN_SETTING column names and their JSON keys as position-aligned arrays, which
 * SignSettingDao reads. These are instance methods, so callers create an object first.
 */
package app.schema;

/**
 * Description: 对应 TBL_SIGN_SETTING
 * Class Name: WorkSettingColumns
 */
public class WorkSettingColumns {
	public String[] getUpperColumns() {
		String[] data = { "UUID", "VERSION", "LOCATION", "CREATE_DATE",
				"LAST_UPDATE", "COMP_ID", "DAYSETTING", "DELAYTIME",
				"OVERTIME", "WORKTIME", "CLOSETIME", "IS_FLEXIBLE" };
		return data;
	}

	/**
	 * Names differ at several positions; for example, OVERTIME pairs with overtime_start and
	 * DAYSETTING with day_setting.
	 */
	public String[] getLowerColumns() {
		String[] data = { "uuid", "version", "location", "create_date",
				"last_up_date", "comp_id", "day_setting", "delay_time",
				"overtime_start", "work_time", "close_time", "is_flexible" };
		return data;
	}
}
