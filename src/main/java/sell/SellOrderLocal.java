package sell;

/**
 * The sell order session bean as the JNDI look-up hands it out: SellOrderBean itself.
 */
public class SellOrderLocal extends SellOrderBean {
}
