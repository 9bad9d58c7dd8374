/*
 * Holds one employee's attendance for a single day: the sign-in and sign-out records, the date and
 * weekday as strings, and the hours worked. parseDaySign in AttendanceManager fills it through the
 * setters, and either record is null when the server omits it or sends it empty.
 */
package attendance;

//单日考勤记录
public class DailySignSummary {
    /**
     * 记录所属员工的id
     */
    private String userId;

    /**
     * 当天上班签到信息
     */
    private SignRecord signIn;

    /**
     * 当天下班签退信息
     */
    private SignRecord signOut;

    /**
     * 签到签退日期
     */
    private String sysDate;

    /**
     * 签到签退当前星期
     */
    private String sysWeek;

    /**
     * 工时，单位 小时
     */
    private double workHours;


    /**
     * Leaves every field at its default, so signIn and signOut stay null until set.
     */
    public DailySignSummary() {

    }

    public void setSignIn(SignRecord signIn) {
        this.signIn = signIn;
    }

    public void setSignOut(SignRecord signOut) {
        this.signOut = signOut;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    public void setSysWeek(String sysWeek) {
        this.sysWeek = sysWeek;
    }

    public void setWorkHours(double workHours) {
        this.workHours = workHours;
    }

    public String getUserId() {
        return userId;
    }

    public SignRecord getSignIn() {
        return signIn;
    }

    public SignRecord getSignOut() {
        return signOut;
    }

    public String getSysDate() {
        return sysDate;
    }

    public String getSysWeek() {
        return sysWeek;
    }
}
