package alibaba;

public class AlibabaService {
	public String doUploadAlibaba(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}
}
