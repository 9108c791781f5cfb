package entlib.xml;

public class ParXML {
	public org.dom4j.Element getEltLstForOne(org.dom4j.Element arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}
