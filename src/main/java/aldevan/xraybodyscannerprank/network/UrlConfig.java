package aldevan.xraybodyscannerprank.network;

import java.util.ArrayList;

/**
 * The app-link server's id for this app, and the apps it last listed for the exit screen.
 * The three lists are parallel: index i describes the same app in each.
 */
public class UrlConfig {
    public static String appId = "aldevan.xraybodyscannerprank";
    public static final ArrayList<String> appLinks = new ArrayList<>();
    public static final ArrayList<String> iconLinks = new ArrayList<>();
    public static final ArrayList<String> appNames = new ArrayList<>();
}
