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
     * Stored under the type of the value: Integer, Long, Float, Boolean, else as a String.
     */
    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }

    /**
     * Read as the type of defaultValue, which comes back itself when nothing is stored.
     */
    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = preferences(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    /**
     * Removes the records of tradeNo from the lost trades stored under "trade".
     */
    public static void delTradeNo(Context context, String tradeNo) {
        JSONArray rest = new JSONArray();
        try {
            JSONArray trades = new JSONArray((String) getParam(context, "trade", "[]"));
            for (int i = 0; i < trades.length(); i++) {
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
