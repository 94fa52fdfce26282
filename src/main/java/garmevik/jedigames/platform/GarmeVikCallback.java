/*
 * Hands the game a login result: the user's fields plus a JSON string of ad ids.
 */
package garmevik.jedigames.platform;

/**
 * Login result for the game: code 0 with the user's data and the device's ad ids.
 */
public interface GarmeVikCallback {
    void callback(int code, String userId, String token, String nickName, String headUrl, String time, String sign, String adInfo);
}
