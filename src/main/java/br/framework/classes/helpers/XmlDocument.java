/*
 * Builds an XML tree in memory and writes it to a file. The constructor creates an empty DOM
 * Document. addChild and addChildNS create an XmlElement bound to this instance, append its node
 * directly under the Document, and record the wrapper in childNodes. Every element and attribute
 * made through these wrappers comes from the same Document, which saveToFile serializes.
 */
package br.framework.classes.helpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class XmlDocument {

    private final DocumentBuilderFactory docFactory;
    private DocumentBuilder docBuilder;
    private List<XmlElement> childNodes;

    private Document documentElement;

    /**
     * If the parser cannot be configured, the error is only logged and docBuilder and
     * documentElement stay null. Later addChild or saveToFile calls then fail with a
     * NullPointerException.
     */
    public XmlDocument() {
        childNodes = new ArrayList();
        docFactory = DocumentBuilderFactory.newInstance();
        try {
            docBuilder = docFactory.newDocumentBuilder();
            documentElement = docBuilder.newDocument();
        } catch (ParserConfigurationException ex) {
            Logger.getLogger(XmlDocument.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * A DOM Document accepts only one element child, so after one call to addChild or addChildNS,
     * a second call makes appendChild throw a DOMException. Further elements belong under the
     * returned root.
     */
    public XmlElement addChild(String name) {
        XmlElement el = new XmlElement(name, this);
        documentElement.appendChild(el.getElement());
        childNodes.add(el);
        return el;
    }

    public XmlElement addChildNS(String nameSpace, String name) {
        XmlElement el = new XmlElement(name, nameSpace, this);
        documentElement.appendChild(el.getElement());
        childNodes.add(el);
        return el;
    }

    public Document getDocumentElement() {
        return documentElement;
    }

    /**
     * Existing XmlElement wrappers are not moved and keep nodes owned by the old Document.
     */
    public void setDocumentElement(Document documentElement) {
        this.documentElement = documentElement;
    }

    public List<XmlElement> getChildNodes() {
        return childNodes;
    }

    public void setChildNodes(List<XmlElement> childNodes) {
        this.childNodes = childNodes;
    }

    /**
     * The Transformer has no output properties set, so its defaults apply, including no
     * indentation. The whole Document, root included, is written to the named file.
     */
    public void saveToFile(String fileName) throws TransformerConfigurationException, TransformerException {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(documentElement);
        StreamResult result = new StreamResult(new File(fileName));
        transformer.transform(source, result);
    }
}
