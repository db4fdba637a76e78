/*
 * Holds app-wide mutable state as public static strings that any class can read or overwrite.
 * SQLOperation.GetUserInfo fills the user fields from the UserInfo table, or blanks them when that
 * table is empty.
 */
package torraren.apprenticeship.utils;

public class ConstantsValue {
    public static String versionNo = "";
    public static String DBname = "apprenticeship";
    /**
     * TodayDate, logindate, imeino and Screen start as null rather than empty text. GetUserInfo
     * sets logindate to empty text when no user row exists.
     */
    public static String TodayDate;
    public static String state = "";
    public static String city = "";
    public static String imeino;

    public static String Web_Url = "";

    public static String logindate;
    public static String ID = "";
    public static String Name = "";
    public static String Mobile = "";
    public static String Email = "";
    public static String Type = "";
    public static String Address = "";
    public static String Status = "";
    public static String activestatus = "";
    public static String Password = "";
    public static String TAG_SUCCESS = "success";


    public static String Screen;

    public static String select_cmp_ID = "";
    public static String select_user_ID = "";
    public static String typestatus = "";
    public static String qualification = "";
    public static String tradebranch = "";
}
