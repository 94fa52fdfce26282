/*
 * Copies six user fields from the login answer's data. optString gives an empty string for any
 * absent field, so the getters never return null. createOrder sends the id and the token with each
 * order.
 */
package garmevik.jedigames.platform;

import org.json.JSONObject;

/**
 * The logged-in user, from the login answer's data.
 */
public class GarmeVikUserInfo {
    private final String userId, userToken, userNickName, headurl, time, sign;

    public GarmeVikUserInfo(JSONObject data) {
        userId = data.optString("user_id");
        userToken = data.optString("token");
        userNickName = data.optString("nick_name");
        headurl = data.optString("head_url");
        time = data.optString("time");
        sign = data.optString("sign");
    }

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getTime() {
        return time;
    }

    public String getSign() {
        return sign;
    }
}
