package ecp.comm;

/**
 * A call from phone1 (the user's own number) to phone2: recorded for the user to dial.
 */
public class TelFactory extends IFactory {
}
