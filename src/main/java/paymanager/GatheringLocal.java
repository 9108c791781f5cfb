package paymanager;

public class GatheringLocal {
	public boolean changeBalaStatus(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean conGathering(String arg0, java.util.Vector arg1, java.util.Vector arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getGatheringStat(String arg0, String arg1, String arg2, int arg3, int arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap splpayreport(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}
