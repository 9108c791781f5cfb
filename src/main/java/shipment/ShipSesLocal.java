package shipment;

/**
 * The shipment session bean as the JNDI look-up hands it out: ShipSesBean itself.
 */
public class ShipSesLocal extends ShipSesBean {
}
