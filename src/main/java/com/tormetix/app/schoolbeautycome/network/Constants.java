/*
 * Holds app-wide constants: the server root, a page length, numeric limits, flag and mode values,
 * action codes and string keys. Every field is a static final primitive or String with a literal
 * value, so javac copies the value into each class that reads it. Changing a value here therefore
 * needs those callers recompiled too; replacing this class alone leaves them with the old value.
 */
package com.tormetix.app.schoolbeautycome.network;

public class Constants {

    /**
     * Has no trailing slash, so appending a relative path that starts with '/' gives exactly one
     * separator.
     */
    public static final String BASE_URL = "http://203.0.113.10";
    /**
     * Page length; paging through 45 items at this size takes three pages, the last holding 5.
     */
    public static final int PAGE_SIZE = 20;

    public static final String USER = "user";
    public static final String PASSWORD = "password";
    public static final String UID = "uid";
    public static final String TYPE = "type";

    public static final String SCHOOL_NAME_KEY = "schoolName";
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public final static String FIRSTIN_DETECTIVE_KEY = "firstin_detective";
    public final static String FIRSTIN_DETECTIVE_IMG_KEY = "firstin_detective_img";
    public static final String FIRSTIN_SIX_AUDITION_KEY = "firstin_six_audition";
    public static final String STAR_GUIDE_KEY = "star_guide";
    public static final int LIMIT_100 = 100;
    /**
     * FLAG_ON and FLAG_OFF share the values 1 and 0 with MODE_ONE and MODE_NONE, so a switch
     * mixing both sets fails to compile on duplicate case labels.
     */
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;

    public static final String TAB_FIRST = "1";
    public static final String TAB_SECOND = "2";
    public static final String SORT_HOT = "hot";
    public static final String TAB_ME = "me";
    public static final int MODE_TWO = 2;
    public final static String PREFS_CONFIG_USER = "xrui_sp_config_user";
    /**
     * The action codes run from 256 to 346 in steps of 10, but 256 is declared last, after 346.
     */
    public static final int ACTION_CODE_266 = 266;
    public static final int ACTION_CODE_276 = 276;
    public static final int ACTION_CODE_286 = 286;
    public static final int ACTION_CODE_296 = 296;
    public static final int ACTION_CODE_306 = 306;
    public static final int ACTION_CODE_316 = 316;
    public static final int ACTION_CODE_326 = 326;
    public static final int ACTION_CODE_336 = 336;
    public static final int ACTION_CODE_346 = 346;
    public static final int ACTION_CODE_256 = 256;
    public static final int LIMIT_200 = 200;
    public static final String SCHOOL_ID_KEY = "schoolId";
    public static final String PHONE_NUMBER_KEY = "phoneNumber";
    public static final String INVITATION_CODE_KEY = "invitationcode";
    public static final String VERIFICATION_CODE_KEY = "verificationcode";
    public static final String DEPARTMENT_ID_KEY = "department_id";
    public static final String DEPARTMENT_NAME_KEY = "department_name";
    public static final String GENDER_KEY = "gender";
    public static final String THIRD_NAME_KEY = "thirdName";
    public static final String AVATAR_KEY = "avatar";
    public static final String LOGIN_KEY = "login";
    public static final String PUSH_KEY = "push";
    public static final String FIRSTIN_AUDITION_KEY = "firstin_audition";
    public final static String ACTIVE_KEY = "active";
}
