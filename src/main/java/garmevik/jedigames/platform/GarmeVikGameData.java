package garmevik.jedigames.platform;

/**
 * Game data handed to GarmeVikPlatform.doCollectData.
 */
public class GarmeVikGameData {
}
