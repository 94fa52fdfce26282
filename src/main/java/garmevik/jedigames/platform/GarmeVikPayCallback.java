/*
 * Gives the game a pay outcome code together with message text.
 */
package garmevik.jedigames.platform;

/**
 * Pay result for the game: 0 paid, 1 not paid.
 */
public interface GarmeVikPayCallback {
    void callback(int code, String msg);
}
