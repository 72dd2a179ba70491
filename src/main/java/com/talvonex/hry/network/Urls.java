/*
 * Builds each endpoint by appending a path to the server base address.
 */
package com.talvonex.hry.network;

import com.talvonex.hry.App;
import com.talvonex.hry.R;

/**
 * The server's calls. The server's address is the string resource server_url.
 */
public class Urls {
    /**
     * Read from resources when Urls is first loaded, which needs App.onCreate to have run; every
     * constant below is fixed from it at that moment.
     */
    public static final String base = App.getContext().getString(R.string.server_url);
    public static final String settings = base + "settings";
    public static final String classify = base + "classify";
    public static final String banner = base + "banner";
    public static final String goods = base + "goods";
    public static final String login = base + "login";
    public static final String share = base + "share";
    public static final String upgrade = base + "upgrade";
}
