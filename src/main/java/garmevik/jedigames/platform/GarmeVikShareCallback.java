/*
 * Gives the game a share outcome as a single code.
 */
package garmevik.jedigames.platform;

/**
 * Share result for the game: 0 shared, 1 cancelled or failed.
 */
public interface GarmeVikShareCallback {
    void callback(int code);
}
