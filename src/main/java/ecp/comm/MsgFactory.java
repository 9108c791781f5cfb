package ecp.comm;

public class MsgFactory extends IFactory {
}
