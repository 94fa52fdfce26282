/*
 * Holds the create-order endpoint that the pay flow uses.
 */
package garmevik.jedigames.platform;

public class GarmeVikPlatformConst {
    public static final String URL_CREATE_ORDER = "https://sdk-server.example/api/pay/create_order";
}
