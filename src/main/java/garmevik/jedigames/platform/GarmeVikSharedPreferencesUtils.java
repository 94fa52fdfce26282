/*
 * Wraps one private preferences file that holds every value as a string, including the list of
 * lost trades kept as a JSON array under trade.
 */
package garmevik.jedigames.platform;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class GarmeVikSharedPreferencesUtils {
    private static final String FILE_NAME = "GarmeVik_SDK_DATA";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Values are kept as strings.
     */
    public static void setParam(Context context, String key, Object value) {
        // commit writes to disk before it returns.
        preferences(context).edit().putString(key, String.valueOf(value)).commit();
    }

    /**
     * defaultValue, a String, comes back itself when nothing is stored.
     */
    public static Object getParam(Context context, String key, Object defaultValue) {
        // The cast means defaultValue must be a String or null; any other type throws
        // ClassCastException.
        return preferences(context).getString(key, (String) defaultValue);
    }

    /**
     * Removes the records of tradeNo from the lost trades stored under "trade".
     */
    public static void delTradeNo(Context context, String tradeNo) {
        // The list is rebuilt from scratch. If the stored text is not a JSON array, or an element
        // is not an object, the loop stops, and only the records kept before that point are
        // written back.
        JSONArray rest = new JSONArray();
        try {
            JSONArray trades = new JSONArray((String) getParam(context, "trade", "[]"));
            for (int i = 0; i < trades.length(); i++) {
                // Every record whose tradeNo equals the given one is dropped, duplicates included.
                if (!trades.getJSONObject(i).optString("tradeNo").equals(tradeNo)) {
                    rest.put(trades.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam(context, "trade", rest.toString());
    }
}
