package de.daldavik.core.util;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers for reading and writing DOM trees.
 */
public final class DOMUtil {

    private DOMUtil() {
    }

    /**
     * Returns the value of the attribute, or null when the node has no such attribute.
     */
    public static String getAttributeValue(Node node, String attributeName) {
        return getAttributeValue(node.getAttributes(), attributeName, null);
    }

    /**
     * Returns the value of the attribute, or defaultValue when the map is null or lacks it.
     */
    public static String getAttributeValue(NamedNodeMap attributes, String attributeName, String defaultValue) {
        Node attr = attributes != null ? attributes.getNamedItem(attributeName) : null;
        return attr != null ? attr.getNodeValue() : defaultValue;
    }

    /**
     * Returns the first child element with the given name, or null.
     */
    public static Node getChild(Node parent, String name) {
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
                return n;
            }
        }
        return null;
    }

    /**
     * Returns all child elements with the given name in document order. A null parent gives an
     * empty list.
     */
    public static List<Node> getChildren(Node parent, String name) {
        List<Node> children = new ArrayList<>();
        if (parent != null) {
            NodeList nodes = parent.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
                    children.add(n);
                }
            }
        }
        return children;
    }

    /**
     * Writes the document as indented XML to the writer; the writer is not closed.
     */
    public static void writeDocument(Document document, Writer writer) throws IOException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            writer.flush();
        } catch (TransformerException e) {
            throw new IOException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Trims the string and joins every run of whitespace inside it to one blank, e.g.
     * "\n   a \t b\n" gives "a b". Null stays null.
     */
    public static String normalizeString(String string) {
        return string != null ? string.trim().replaceAll("\\s+", " ") : null;
    }
}
