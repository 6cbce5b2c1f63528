/*
 * Holds the shared string keys and numeric codes that screens use to build and read intents:
 * action names for starting screens and for broadcasts, extra keys for values carried in a Bundle,
 * and request codes for results. Every member is a public static final constant with a literal
 * value, so Java inlines the value into each class that uses it, and any change to a value needs
 * those classes recompiled. Sender and receiver match on the string value, not on the constant
 * name, so both sides should refer to the constant rather than retype the text.
 */
package com.draronia.android.apps.aiguang;

/**
 * 全局的intent变量定义
 */
public class AblifeIntent {
    
    /**
     * Keys for ids of single items. EXTRA_PLACE_ID's value ends in zone_id, so it is a different
     * Bundle key from EXTRA_ZONE and EXTRA_PLACE below; a value put with one of them is not found
     * under the others.
     */
    public static final String EXTRA_DISCOUNT_ID = "com.draronia.android.intent.extra.discount_id";
    public static final String EXTRA_TUAN_ID = "com.draronia.android.intent.extra.tuan_id";
    public static final String EXTRA_PLACE_ID = "com.draronia.android.intent.extra.zone_id";
    public static final String EXTRA_COUPON_STATE = "com.draronia.android.intent.extra.coupon_state";
    
    /**
     * City and district names travel as separate keys, so a receiver reads each one on its own and
     * may get one without the other.
     */
    public static final String EXTRA_CITY_NAME = "com.draronia.android.intent.extra.city_name";
    public static final String EXTRA_DISTRICT_NAME = "com.draronia.android.intent.extra.district_name";

    /**
     * The action string is matched character for character, so its exact spelling must be kept
     * wherever it is declared or checked.
     */
    public static final String ACTION_APPLICATION_RECOMMENDED = "com.draronia.android.intent.action.application_recommeded";

    /**
     * Actions for the screens of a single business, grouped under the same action prefix.
     */
    public final static String ACTION_BIZ_INFO = "com.draronia.android.intent.action.biz_info";
    public final static String ACTION_BIZ_REVIEW = "com.draronia.android.intent.action.biz_review";
    public final static String ACTION_CHECKIN = "com.draronia.android.intent.action.checkin";
    public final static String ACTION_BIZ_CHECKIN = "com.draronia.android.intent.action.biz_checkin";
    public final static String ACTION_BIZ_UPLOAD_IMG = "com.draronia.android.intent.action.biz_upload_img";
    public final static String ACTION_BIZ_DISCOUNT = "com.draronia.android.intent.action.biz_discount";
    public final static String ACTION_BIZ_MORE_INFO = "com.draronia.android.intent.action.biz_more_info";
    
    /* broadcast */
    public final static String ACTION_BC_SHOW_PIC = "com.draronia.android.intent.action.bc.show_pic";
    /**
     * Broadcast actions: the broadcasting side and every registered receiver must use the same
     * string, and a receiver only hears actions its filter lists.
     */
    public final static String ACTION_BC_HIDE_PIC = "com.draronia.android.intent.action.bc.hide_pic";
    public final static String ACTION_BC_ADD_REVIEW = "com.draronia.android.intent.action.bc.add_review";
    public final static String ACTION_BC_FOLLOW_BIZ = "com.draronia.android.intent.action.bc.follow_biz";
    public final static String ACTION_BC_UNFOLLOW_BIZ = "com.draronia.android.intent.action.bc.unfollow_biz";
    public final static String ACTION_BC_SHOW_BIZ_DISCOUNTS = "com.draronia.android.intent.action.bc.show_biz_discounts";
    public final static String ACTION_BC_SHOW_BIZ_TUANS = "com.draronia.android.intent.action.bc.show_biz_tuans";
    public final static String ACTION_BC_FOLLOW_YOUHUI = "com.draronia.android.intent.action.bc.follow_youhui";
    public final static String ACTION_BC_UNFOLLOW_YOUHUI = "com.draronia.android.intent.action.bc.unfollow_youhui";
    public final static String ACTION_BC_FOLLOW_TUAN = "com.draronia.android.intent.action.bc.follow_tuan";
    public final static String ACTION_BC_UNFOLLOW_TUAN = "com.draronia.android.intent.action.bc.unfollow_tuan";
    /** 更换当前选择的城市 */
    public final static String ACTION_BC_SWITCH_CITY = "com.draronia.android.intent.action.bc.switch_city";
    /**
     * Login, logout and location changes are announced as broadcasts so that several screens can
     * react to one event.
     */
    public final static String ACTION_BC_LOGIN = "com.draronia.android.intent.action.bc.login";
    public final static String ACTION_BC_LOGOUT = "com.draronia.android.intent.action.bc.logout";
    public final static String ACTION_BC_NEW_LOCATION = "com.draronia.android.intent.action.bc.new_location";
    public final static String ACTION_BC_TAB_OPEN = "com.draronia.android.intent.action.bc.open_tab";
    public final static String ACTION_BC_TAB_FAV_TO_EDITING = "com.draronia.android.intent.action.bc.fav.edit";
    
    /**
     * Picture screens: the list and index extras below go with these actions, the index selecting
     * one position in the list that is passed.
     */
    public final static String ACTION_BIZ_PICTURE_LIST = "com.draronia.android.intent.action.biz_picture_list";
    public final static String ACTION_BIZ_PICTURE_GALLERY = "com.draronia.android.intent.action.biz_picture_gallery";
    public final static String ACTION_BIZ_PICTURE_USER_GALLERY = "com.draronia.android.intent.action.biz_picture_user_gallery";
    /**
     * The two list keys hold different strings, so the business picture list and the user picture
     * list can be put in the same intent without one replacing the other.
     */
    public final static String EXTRA_BIZ_PICTURE_LIST = "com.draronia.android.intent.extra.biz_picture_list";
    public final static String EXTRA_BIZ_PICTURE_USER_LIST = "com.draronia.android.intent.action.biz_picture_user_list";
    /**
     * Position of the picture to show first, read together with one of the list keys above.
     */
    public final static String EXTRA_BIZ_PICTURE_INDEX = "com.draronia.android.intent.extra.biz_picture_index";
    public final static String EXTRA_BIZ_RANK_TAG_TREE = "com.draronia.android.intent.extra.biz_rank_tag_tree";
    /**
     * Unlike the other strings here, these two values carry no package prefix and are plain short
     * names.
     */
    public final static String VARIABLE_IS_BACK_PRESSED_ONCE = "is_back_pressed_once";
    public final static String VARIABLE_AUTO_OPEN_GPS = "auto_open_gps";
    public final static String EXTRA_BIZ_CIRCLE = "com.draronia.android.intent.extra.biz_circle";

    /**
     * Keys for a business passed either whole under EXTRA_BIZ or by id under EXTRA_BIZ_ID, with
     * the chain count next to the id.
     */
    public final static String EXTRA_IS_BIZ_COMPLETE = "com.draronia.android.intent.extra.is_biz_complete";
    /** biz信息 */
    public final static String EXTRA_BIZ = "com.draronia.android.intent.extra.biz";
    /** 打开biz信息需要传入id */
    public final static String EXTRA_BIZ_ID = "com.draronia.android.intent.extra.biz_id";
    /** 打开biz信息需要传入连锁店数量 */
    public final static String EXTRA_BIZ_CHAIN_NUM = "com.draronia.android.intent.extra.biz__china_num";
    /**
     * Editing state of the favourites tab, paired with ACTION_BC_TAB_FAV_TO_EDITING above.
     */
    public final static String EXTRA_Fav_TAB_IS_EDITING = "com.draronia.android.intent.extra.is.edting";
    public final static String EXTRA_BIZ_NAME = "com.draronia.android.intent.extra.biz_name";
    /**
     * Keys read by the web view screen opened with ACTION_VIEW_WEB: title, body text or address,
     * and whether links open in a new activity.
     */
    public final static String EXTRA_WEB_TITLE = "com.draronia.android.intent.extra.web_title";
    public final static String EXTRA_WEB_CONTENT = "com.draronia.android.intent.extra.web_content";
    public final static String EXTRA_WEB_URL = "com.draronia.android.intent.extra.web_url";
    public final static String ACTION_VIEW_WEB = "com.draronia.android.intent.action.view_web";
    /**
     * This key skips the extra segment used by the other extra keys, so its full string has to be
     * copied exactly.
     */
    public final static String EXTRA_WEB_OPEN_LINKS_IN_NEW_ACTIVITY = "com.draronia.android.intent.open_links_in_new_activity";

    /**
     * Search and route parameters for the bus transfer and driving list screens below.
     */
    public final static String EXTRA_BIZ_SEARCH_PARAMS = "com.draronia.android.intent.extra.biz_search_params";
    public final static String EXTRA_BUS_ROUTE = "com.draronia.android.intent.extra.bus_route";
    public final static String EXTRA_ROUTE_SEARCH_PARAMS = "com.draronia.android.intent.extra.route_search_params";
    public final static String ACTION_BUS_TRANSFER_LIST = "com.draronia.android.intent.action.bus_transfer_list";
    public final static String ACTION_BUS_TRANSFER_DETAIL = "com.draronia.android.intent.action.bus_transfer_detail";
    public final static String ACTION_BUS_DRIVE_LIST = "com.draronia.android.intent.action.bus_drive_list";

    /**
     * The value of EXTRA_MAIN_TAB_CHECK_ID ends in check.id, not the constant name, so it must not
     * be rebuilt from the name.
     */
    public final static String EXTRA_SHARE_CONTENT = "com.draronia.android.intent.extra.share_content";
    public final static String EXTRA_MAIN_TAB_CHECK_ID = "com.draronia.android.intent.extra.check.id";
    //分类，例如  美食、娱乐。
    public final static String EXTRA_BIZ_SEARCH_CATEGORY = "com.draronia.android.intent.extra.biz_search_category";
    
    // 切换城市
    public static final String ACTION_SWITCH_CITY = "com.draronia.android.intent.action.switch_city";
    // Biz查询列表界面broadcast
    public final static String ACTION_BC_LASTEST_SEARCH_KW_CATE = "com.draronia.android.intent.action.bc.key.or.category";
    /**  账户信息发生变化 */
    public final static String ACTION_BC_UPDATE_PLACE = "com.draronia.android.intent.action.bc.add_place";
    /**  账户信息发生变化 */
     public final static String ACTION_BC_REMOVE_PLACE = "com.draronia.android.intent.action.bc.remove_place";
     /**
      * Broadcast sent when a business search fails for lack of network. Its string uses a
      * different middle segment from the other broadcast actions.
      */
     public final static String ACTION_BC_SEARCH_FAIL_FOR_INVALID_NET = "com.draronia.android.intent.bizsearchlist.invalid.net";
     
     
    /**
     * Search query text, kept apart from EXTRA_BIZ_SEARCH_CATEGORY so a search can carry a
     * keyword, a category or both.
     */
    public final static String EXTRA_SEARCH_QUERY = "com.draronia.android.intent.extra.biz_search_query";

    /**
     * Start point of a route, read with EXTRA_ROUTE_SEARCH_PARAMS.
     */
    public final static String EXTRA_ROUTE_FROM = "com.draronia.android.intent.extra.route_from";

    /**
     * Actions for discount and coupon screens, grouped under the discount prefix.
     */
    public final static String ACTION_MY_ZONES_DISCOUNT = "com.draronia.android.intent.action.my_zones_discount";
    public final static String ACTION_DISCOUNT_DETAIL = "com.draronia.android.intent.action.discount_detail";
    public final static String ACTION_DISCOUNT_DOWNLOAD_COUPONS = "com.draronia.android.intent.action.discount.download_coupons";
    public final static String ACTION_MY_DISCOUNT_COUPONS = "com.draronia.android.intent.action.my_discount_coupons";
    
    /** 请求代码 */
    public final static int REQUEST_VOICE_CODE = 300;
    /**
     * Request codes come back as requestCode in onActivityResult. All twelve int codes in this
     * class differ, so one onActivityResult can tell them apart, and all are positive, since a
     * negative code makes startActivityForResult return no result.
     */
    public final static int REQUEST_SIT_CHOOSE = 400;
    public final static int REQUEST_WEIBO = 102;
    public final static int REQUEST_WEIBO_OAUTH_VERIFIER = 103;
    public static final int REQUEST_LOGIN = 100;
    public final static int REQUEST_REGISTER = 101;
    public final static int REQUEST_BIZ_SEARCH_FILTER = 200;
    public final static int REQUEST_TUAN_SEARCH_FILTER = 201;
    public final static int REQUEST_DISCOUNT_SEARCH_FILTER = 202;
    public final static int REQUEST_SEARCH_INPUT = 501;

    /**
     * These two codes are numbered apart from the REQUEST_ codes but still differ from them, so
     * they can share an onActivityResult.
     */
    public final static int PHOTO_PICKED_WITH_DATA = 3021;
    public final static int CAMERA_WITH_DATA = 3023;

    /**
     * Generic keys for whole objects, one per kind of item; the id keys above are a separate set.
     */
    public final static String EXTRA_CATEGORY = "com.draronia.android.intent.extra.category";
    public final static String EXTRA_COORD = "com.draronia.android.intent.extra.coord";
    public final static String EXTRA_ZONE = "com.draronia.android.intent.extra.zone";
    public final static String EXTRA_PLACE = "com.draronia.android.intent.extra.place";
    public final static String EXTRA_TUAN = "com.draronia.android.intent.extra.tuan";
    public final static String EXTRA_DISCOUNT = "com.draronia.android.intent.extra.discount";
    public final static String EXTRA_COUPON = "com.draronia.android.intent.extra.coupon";
    public final static String EXTRA_TAB = "com.draronia.android.intent.extra.tab";

    /**
     * Actions to add and to clear a notification.
     */
    public final static String ACTION_ADD_NOTIFICATION = "com.draronia.android.intent.action.add_notification";
    public final static String ACTION_CLEAR_NOTIFICATION = "com.draronia.android.intent.action.clear_notification";
    
    /**
     * Actions for the top-level screens.
     */
    public final static String ACTION_SEARCH = "com.draronia.android.intent.action.search";
    public final static String ACTION_SETTINGS = "com.draronia.android.intent.action.settings";
    public final static String ACTION_FAVORITE = "com.draronia.android.intent.action.favorite";
    public final static String ACTION_NEARBY = "com.draronia.android.intent.action.nearby";
    
    public final static String ACTION_NEARBY_DISCOUNT = "com.draronia.android.intent.action.nearby_discount";

    public final static String ACTION_TUAN_AGGREGATION = "com.draronia.android.intent.action.tuan_aggregation";
    
    /**
     * ACTION_PLACE's value ends in account and ACTION_DISCOUNT's ends in new.discount, so each
     * name differs from its string.
     */
    public final static String ACTION_PLACE = "com.draronia.android.intent.action.account";
    public final static String ACTION_ZONE_LIST = "com.draronia.android.intent.action.my_zone_list";
    public final static String ACTION_DISCOUNT = "com.draronia.android.intent.action.new.discount";
    public final static String ACTION_LOGIN = "com.draronia.android.intent.action.login";
    public final static String ACTION_HISTORY = "com.draronia.android.intent.action.history";

}
