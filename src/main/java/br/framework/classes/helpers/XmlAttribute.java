/*
 * Wraps one DOM attribute that is created by the owning element's document and attached to that
 * element during construction. The two constructors choose plain or namespace-aware creation, and
 * getValue and setValue read and write the live attribute node.
 */
package br.framework.classes.helpers;

import org.w3c.dom.Attr;

public class XmlAttribute {

    private String name;
    private XmlElement element;
    private Attr attribute;
    private String nameSpace;

    public XmlAttribute(String name, XmlElement element) {
        this.name = name;
        this.element = element;
        buildResources(Boolean.FALSE);
    }

    public XmlAttribute(String nameSpace, String name, XmlElement element) {
        this.nameSpace = nameSpace;
        this.name = name;
        this.element = element;
        buildResources(Boolean.TRUE);
    }

    /**
     * Runs once from each constructor, after the fields it reads are set. Per DOM rules, attaching
     * replaces any attribute of the same name already on the element.
     */
    private void buildResources(Boolean hasNameSpace) {
        if (hasNameSpace) {
            attribute = element.getDocument().getDocumentElement().createAttributeNS(nameSpace, name);
            element.getElement().setAttributeNodeNS(attribute);
        } else {
            attribute = element.getDocument().getDocumentElement().createAttribute(name);
            element.getElement().setAttributeNode(attribute);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Changes only the stored name; the DOM attribute keeps the name it was created with.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return attribute.getNodeValue();
    }

    public void setValue(String value) {
        attribute.setNodeValue(value);
    }

    public XmlElement getElement() {
        return element;
    }

    /**
     * Only repoints the field; the DOM attribute stays on the element it was built for.
     */
    public void setElement(XmlElement element) {
        this.element = element;
    }
}
