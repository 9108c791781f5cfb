/*
 * Factory whose create() returns a new ShipSesLocal on every call.
 */
package shipment;

/**
 * Bound in WEB-INF/jetty-env.xml as "ShipSesLocal"; hands out the shipment session bean.
 */
public class ShipSesLocalHome {
	public ShipSesLocal create() {
		return new ShipSesLocal();
	}
}
