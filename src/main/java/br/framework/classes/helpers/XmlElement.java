/*
 * Wraps one DOM element of an XmlDocument, together with wrapper lists for its child elements and
 * attributes. Construction creates the node from the owning Document but does not attach it; the
 * caller that created it, XmlDocument.addChild or another element's addChild, appends it. Children
 * and attributes added here go both into the DOM and into the lists, so the lists mirror only what
 * was added through these methods.
 */
package br.framework.classes.helpers;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class XmlElement {

    private Element element;
    private XmlDocument document;
    private String name;
    private String nameSpace;
    private Text text;
    private List<XmlElement> childNodes;
    private List<XmlAttribute> attributes;

    public XmlElement(String name, XmlDocument document) {
        this.name = name;
        this.document = document;
        buildResources(Boolean.FALSE);
    }

    public XmlElement(String name, String nameSpace, XmlDocument document) {
        this.nameSpace = nameSpace;
        this.name = name;
        this.document = document;
        buildResources(Boolean.TRUE);
    }

    /**
     * Both lists are created before the node, so they exist on either path. Name and namespace are
     * read through the getters, so both constructors assign the fields before calling this.
     */
    private void buildResources(Boolean hasNameSpace) {
        childNodes = new ArrayList();
        attributes = new ArrayList();
        if (hasNameSpace) {
            setElement(document.getDocumentElement().createElementNS(getNameSpace(), getName()));
        } else {
            setElement(document.getDocumentElement().createElement(getName()));
        }
    }

    /**
     * The child shares this element's XmlDocument, so its node comes from the same Document and
     * can be appended here. appendChild places it after any earlier children or text nodes.
     */
    public XmlElement addChild(String name) {
        XmlElement xmlElement = new XmlElement(name, getDocument());
        childNodes.add(xmlElement);
        element.appendChild(xmlElement.getElement());
        return xmlElement;
    }

    public XmlElement addChildNS(String nameSpace, String name) {
        XmlElement xmlElement = new XmlElement(name, nameSpace, getDocument());
        childNodes.add(xmlElement);
        element.appendChild(xmlElement.getElement());
        return xmlElement;
    }

    /**
     * The attribute constructor attaches the DOM node itself, so this method only records the
     * wrapper.
     */
    public XmlAttribute addAttribute(String name) {
        XmlAttribute attr = new XmlAttribute(name, this);
        attributes.add(attr);
        return attr;
    }

    public XmlAttribute addAttributeNS(String nameSpace, String name) {
        XmlAttribute attr = new XmlAttribute(nameSpace, name, this);
        attributes.add(attr);
        return attr;
    }

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public XmlDocument getDocument() {
        return document;
    }

    public void setDocument(XmlDocument document) {
        this.document = document;
    }

    public String getName() {
        return name;
    }

    /**
     * Changes only the stored field; the DOM node keeps the name it was created with. The same
     * holds for setNameSpace.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public List<XmlElement> getChildNodes() {
        return childNodes;
    }

    public void setChildNodes(List<XmlElement> childNodes) {
        this.childNodes = childNodes;
    }

    public List<XmlAttribute> getAttributes() {
        return attributes;
    }

    /**
     * Replacing either list changes only the wrappers; the DOM children and attributes stay as
     * they are.
     */
    public void setAttributes(List<XmlAttribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * getTextContent joins the text of all descendants, so on a parent with children it returns
     * their text concatenated.
     */
    public String getValue() {
        return element.getTextContent();
    }

    /**
     * Appends a new text node instead of replacing the content. After setValue("a") and then
     * setValue("b"), the element holds two text nodes and getValue returns "ab".
     */
    public void setValue(String Value) {
        element.appendChild(document.getDocumentElement().createTextNode(Value));
    }
}
