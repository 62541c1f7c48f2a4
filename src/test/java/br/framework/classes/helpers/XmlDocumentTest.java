/*
 * Builds an XML document with XmlDocument and XmlElement, mixing elements and attributes in and
 * out of namespaces, then saves it and parses it back with the JDK's DOM parser. The read-back
 * checks the namespaces, local names, attributes and text that the builder wrote.
 */
package br.framework.classes.helpers;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class XmlDocumentTest {

	private static final String NFE = "http://www.portalfiscal.inf.br/nfe";
	private static final String DS = "http://www.w3.org/2000/09/xmldsig#";

	@Test
	void buildsSavesAndReadsBack(@TempDir Path dir) throws Exception {
		XmlDocument doc = new XmlDocument();
		// The root element is created in the NFe namespace; the children added with addChild carry
		// no namespace URI of their own.
		XmlElement root = doc.addChildNS(NFE, "NFe");
		XmlElement inf = root.addChild("infNFe");
		inf.addAttribute("versao").setValue("4.00");
		// The prefixed attribute is read back by its namespace and its local name "Id".
		inf.addAttributeNS(DS, "ds:Id").setValue("NFe123");
		inf.addChild("cUF").setValue("26");
		XmlElement sig = root.addChildNS(DS, "ds:Signature");
		// A second setValue appends to the text instead of replacing it, which is why the
		// signature reads "xy".
		sig.setValue("x");
		sig.setValue("y");
		// The root's value joins its descendants' text in document order: "26" from cUF, then
		// "xy".
		assertEquals("26xy", root.getValue());

		String file = dir.resolve("nfe.xml").toString();
		doc.saveToFile(file);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is required for getNamespaceURI, getLocalName and getAttributeNS to
		// return the values checked below.
		factory.setNamespaceAware(true);
		Element read = factory.newDocumentBuilder().parse(file).getDocumentElement();
		assertEquals(NFE, read.getNamespaceURI());
		assertEquals("NFe", read.getLocalName());
		Element readInf = (Element) read.getElementsByTagName("infNFe").item(0);
		assertEquals("4.00", readInf.getAttribute("versao"));
		assertEquals("NFe123", readInf.getAttributeNS(DS, "Id"));
		// Attributes do not count toward the text content, so only cUF's "26" appears.
		assertEquals("26", readInf.getTextContent());
		Element readSig = (Element) read.getElementsByTagNameNS(DS, "Signature").item(0);
		assertEquals("xy", readSig.getTextContent());
	}
}
