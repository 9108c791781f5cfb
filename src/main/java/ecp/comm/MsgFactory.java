/*
 * Overrides perform so the content is really sent as an SMS instead of only recorded.
 */
package ecp.comm;

import emay.EmayClient;

/**
 * An SMS to phone2, sent through the Emay gateway (result code 0 = sent).
 */
public class MsgFactory extends IFactory {
	boolean perform() throws Exception {
		return EmayClient.sendMsgEmay(param.get("content"), param.get("phone2")) == 0;
	}
}
