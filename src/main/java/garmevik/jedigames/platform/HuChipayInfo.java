/*
 * Plain fields the caller fills before doPay; createOrder sends every one of them.
 */
package garmevik.jedigames.platform;

/**
 * What the game asks doPay to sell.
 */
public class HuChipayInfo {
    public String goods_id;
    public String goods_name;
    public float amount;
    public int exchange_rate;
    public boolean is_first_charge;
}
