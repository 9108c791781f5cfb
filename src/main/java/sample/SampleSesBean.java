package sample;

public class SampleSesBean {
	public void deleteOnesample(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer searchOrderSample(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, int arg7, int arg8, String arg9, String arg10, String arg11) {
		throw new UnsupportedOperationException("not yet written");
	}
}
