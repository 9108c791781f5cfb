package alibaba;

public class AlibabaService_DAE_O {
	public String importAlibabaProduct() {
		throw new UnsupportedOperationException("not yet written");
	}

	public String importAlibabaProductById(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
