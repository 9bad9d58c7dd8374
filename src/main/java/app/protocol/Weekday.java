package app.protocol;

/**
 * Days of the attendance week. getInt is the day's bit in the work-day mask (Monday to Friday is
 * 124, every day 127); getValue is the day's token in the "day_setting" list.
 */
public enum Weekday {
	MONDAY(64, "1", "星期一"),
	TUESDAY(32, "2", "星期二"),
	WEDNESDAY(16, "3", "星期三"),
	THURSDAY(8, "4", "星期四"),
	FRIDAY(4, "5", "星期五"),
	SATURDAY(2, "6", "星期六"),
	SUNDAY(1, "7", "星期日");

	private int intValue;
	private String value;
	private String label;

	Weekday(int intValue, String value, String label) {
		this.intValue = intValue;
		this.value = value;
		this.label = label;
	}

	public int getInt() {
		return intValue;
	}

	public String getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}
}
