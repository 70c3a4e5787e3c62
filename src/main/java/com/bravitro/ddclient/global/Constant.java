/*
 * Gathers shared string keys and one integer so that the code writing a value and the code reading
 * it use the same literal text.
 */
package com.bravitro.ddclient.global;

public class Constant {
    public static final String NEED_CLEAR_ACTIVITIES = "need_clear_activities";
    public static final String CUSTOMER_INFO = "customer_info";
    /**
     * A file name rather than a key, unlike its neighbours.
     */
    public static final String ASSETS_MAIN_DEFAULT_DATA = "main_default_data.txt";

    /**
     * Each value is the literal key text; changing one separates new readers from data written
     * under the old text.
     */
    public static final String INTENT_MAIN_TOP_TYEP = "intent_main_top_type";
    public static final String INTENT_LINE_DATAIL_TYPE = "intent_line_detail";
    public static final String INTENT_LINE_DATAIL_INFO = "intent_line_detail_info";
    public static final String INTENT_SHOW_MAP_START_OR_END = "intent_show_map_start_or_end";
    public static final String INTENT_ADDRESS_HINT = "intent_address_hint";
    public static final String INTENT_IS_JOIN_LINES = "intent_is_join_lines";

    /**
     * 地址数据key
     */
    public static final String INTENT_DATA_KEY_DDLOCATION = "dd_location";


    /**
     * 线路数据key
     */
    public static final String INTENT_DATA_KEY_LINELISTINFO = "line_list_info";

    /**
     * An integer zoom level, exposed as a constant so every place that uses it gets the same
     * value.
     */
    public static final int MAP_ZOOM = 16;

}
