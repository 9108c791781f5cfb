package staticobject;

public class Mailparamdefault {
	public String getOneMailparamdefaultForJson(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}
