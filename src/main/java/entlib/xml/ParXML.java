/*
 * Copies each child of all into a new element of the same name, as own when its trimmed text
 * equals cur and as oth otherwise.
 */
package entlib.xml;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ParXML {
	//all的各行：文本为cur的放在own中，其余的放在oth中
	public org.dom4j.Element getEltLstForOne(Element all, String cur) {
		Element e = DocumentHelper.createElement(all.getName());
		for (Object o : all.elements())
			e.addElement(((Element) o).getStringValue().trim().equals(cur) ? "own" : "oth").setContent(((Element) o).content());
		return e;
	}
}
