package com.ixlevia.utility;

/**
 * Addresses of the movie server. Every one is built from SERVER_URL, which points at the server on
 * this machine; R.string.geturi holds the download-link prefix of the same server.
 */
public class ServerConst {

    public static final String SERVER_URL = "http://localhost:8088/";

    public static final String HOME_URL = SERVER_URL + "api.php?home";
    public static final String LATEST_URL = SERVER_URL + "api.php?latest";
    public static final String FEATURED_URL = SERVER_URL + "api.php?featured";
    public static final String CATEGORY_URL = SERVER_URL + "api.php?cat_list";
    // A category's movies: the category id is appended.
    public static final String CATEGORY_ITEM_URL = SERVER_URL + "api.php?cat_id=";
    // One movie with its related movies: the movie id is appended.
    public static final String SINGLE_CHANNEL_URL = SERVER_URL + "api.php?channel_id=";
    public static final String REPORT_URL = SERVER_URL + "api.php?report";
    public static final String IMAGE_PATH = SERVER_URL + "images/";
}
