package ecp.comm;

public class TelFactory extends IFactory {
}
