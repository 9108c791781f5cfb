// Stand-in for the FocusSend e-mail marketing web service client (not served by Maven Central): only the members this program calls.
// No FocusSend service is reachable from here, so every call fails with a RemoteException.
package com.focussend;

import java.rmi.RemoteException;

public class FocusSendWebServiceSoapProxy {
	private static RemoteException noService(String call) {
		return new RemoteException("No FocusSend web service is configured: cannot " + call);
	}

	public String batchSend(FocusUser user, FocusEmail email, FocusTask task, FocusReceiver[] receivers) throws RemoteException {
		throw noService("send a task");
	}

	public String batchSendWithAttachAndFileNames(FocusUser user, FocusEmail email, FocusTask task, FocusReceiver[] receivers,
			byte[][] attachments, String[] fileNames) throws RemoteException {
		throw noService("send a task");
	}

	public FocusReport getReportByName(FocusUser user, String taskName) throws RemoteException {
		throw noService("read the report of " + taskName);
	}

	public FocusReceiverAction[] getAllReceiverAction(FocusUser user, String taskName, int start, int count) throws RemoteException {
		throw noService("read the receivers of " + taskName);
	}

	public FocusReceiverAction[] getAllReceiverActionByType(FocusUser user, FocusReportType type, String taskName, int start, int count)
			throws RemoteException {
		throw noService("read the receivers of " + taskName);
	}

	public int getUserLeftCredit(FocusUser user) throws RemoteException {
		throw noService("read the credit left");
	}
}
