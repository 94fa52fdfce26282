/*
 * Listener the game registers with GarmeVikADBase to hear ad state changes.
 */
package garmevik.ad.base;

/**
 * Ad state for the game: flag names the event, such as "RewardVideoADLoadSuccess".
 */
public interface GarmeVikADStateCallback {
    void mIsReady(String flag, String msg);
}
