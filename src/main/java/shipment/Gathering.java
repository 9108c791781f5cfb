package shipment;

public class Gathering {
	public void doGatheringFinish(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doGatheringFinishOther(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doGatheringFinishSample(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap doGatheringSaveHK(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap doGatheringSaveOther(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap doGatheringSaveSample(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer gatheringString(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getContractStatement(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getFeeDetail(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getFeesOther(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListEarnings(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getSample(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getShipmentStatement(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getShipmentall(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSink(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getTradeGainByCategory(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String setAssessmentMonth(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer showTradeGainByProduct(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer showTradeGainbywy(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
