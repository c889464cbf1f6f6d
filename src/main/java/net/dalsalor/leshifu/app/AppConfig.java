/*
 * Holds app-wide constants: the host address, map zoom levels and distance limits, work type
 * codes, list paging sizes, overlay stacking values, a default map center, an open-from key and
 * value, and the keys and scope used with the Weibo and Weixin SDKs. Every member is a static
 * final constant, so there is no state here and no call order to respect.
 */
package net.dalsalor.leshifu.app;

public class AppConfig {

    public static final String HOST_URL = "http://www.app-host.example";

    public static final int FILTER_MAX_DISTNACE = 500000;

    public static final float MAP_LEVEL_INIT = 12;
    public static final float MAP_LEVEL_LOCATION = 12;
    public static final float MAP_LEVEL_DRIVE_DETAIL = 16;

    /**
     * Work type codes run from 1 to 6 with no gaps or repeats, so each code names exactly one
     * type.
     */
    public static final int WORK_TYPE_PROFESSIONAL = 1;
    public static final int WORK_TYPE_STAR = 2;
    public static final int WORK_TYPE_WASH = 3;
    public static final int WORK_TYPE_RENT = 4;
    public static final int WORK_TYPE_FAMILY = 5;
    public static final int WORK_TYPE_NATIONAL = 6;

    public static final double FASTDRIVER_MAX_DISTNACE = 300000;

    public static final int LISTVIEW_PAGE_ITEM_COUNT = 20;
    public static final int LISTVIEW_LOAD_MORE_COUNT = 20;

    public static final String CUSTOMER_SERVICE_TEL = "4000000000";

    public static final double MAP_DRIVER_DISTANCE_LIMIT = 5000;

    public static final int OVEERLAY_ZINDEX_DRIVER = 9;
    /**
     * The rider overlay shares the driver's z-index of 9, while the my-location overlay uses the
     * larger value 11.
     */
    public static final int OVEERLAY_ZINDEX_RIDER = OVEERLAY_ZINDEX_DRIVER;
    public static final int OVEERLAY_ZINDEX_MY_LOCATION = 11;

    public static final double DEFAULT_CITY_LATITUDE = 31.22;
    public static final double DEFAULT_CITY_LONGITUDE = 121.48;

    public static final String OPEN_KEY_FROM = "app_from";
    
    public static final String OPEN_VAL_ORDER_PAY = "1";
    
    public static final String SINA_WEIBO_APP_KEY = "YOUR_SINA_WEIBO_APP_KEY";
    public static final String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * The scope pieces join into one comma-separated string with no trailing comma, because only
     * the last piece lacks one.
     */
    public static final String SINA_WEIBO_SCOPE = 
            "email," +
            "direct_messages_read," +
            "direct_messages_write,"+
            "friendships_groups_read," +
            "friendships_groups_write,"+
            "statuses_to_me_read," +
            "follow_app_official_microblog,"+
            "invitation_write";
    
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    
    public static final String CLIENT_URL = "sdplottery://com.sdp.lottery";
}
