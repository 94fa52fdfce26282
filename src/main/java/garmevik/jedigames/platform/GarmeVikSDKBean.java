/*
 * Process-wide static values that other SDK classes read and write. The device ids start empty, so
 * request fields built before they are filled carry empty text, never null.
 */
package garmevik.jedigames.platform;

import java.util.Locale;

/**
 * Device and session values the SDK shares between its parts.
 */
public class GarmeVikSDKBean {
    public static String uuid = "";
    public static String imei = "";
    public static String google_adid = "";
    public static String isFirstOpen;
    /** "zh-ft" (traditional Chinese), "zh-cn" or "en", from the device locale. */
    public static String language = language(Locale.getDefault());
    public static int charge_type_gate;

    /**
     * Non-Chinese gives en. Chinese with the Hant script or the country TW, HK or MO gives zh-ft,
     * for example zh_TW. Other Chinese, such as zh_CN, gives zh-cn.
     */
    static String language(Locale locale) {
        if (!"zh".equals(locale.getLanguage())) {
            return "en";
        }
        String country = locale.getCountry();
        if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
            return "zh-ft";
        }
        return "zh-cn";
    }
}
