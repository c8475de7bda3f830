/*
 * Re-indents an XML plan in three steps. It parses the text into a DOM, removes the text nodes
 * that hold only whitespace, and writes the DOM back out through an identity Transformer with
 * indenting turned on. Any failure in parsing or writing is logged at debug level, and the input
 * is returned unchanged.
 */
package com.pribedex.datatools.dtp.sqltools.plan;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Indents the XML plan that EXPLAIN IN XML returns, one element per line. Text that is not well
 * formed XML is returned as it came.
 */
public final class ExplainXMLFormatHelper {

    /**
     * Spaces per nesting level, kept as a String because transformer output properties are
     * strings.
     */
    private static final String INDENT = "2"; //$NON-NLS-1$

    private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.plan"); //$NON-NLS-1$

    public String format(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // The text is trimmed because an XML parser rejects anything, even whitespace, before
            // an XML declaration.
            Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim())));
            dropBlankText(doc);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
            // The JDK's built-in transformer reads this extension property; without it, indent
            // "yes" may add line breaks but no spaces.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", INDENT); //$NON-NLS-1$
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            logger.debug("XML plan left unformatted: " + e.getMessage()); //$NON-NLS-1$
            return xml;
        }
    }

    /** Whitespace between elements would otherwise come out as blank lines. */
    private static void dropBlankText(Node node) {
        Node child = node.getFirstChild();
        while (child != null) {
            // The next sibling is read before removal, because a removed DOM node no longer links
            // to its former siblings.
            Node next = child.getNextSibling();
            // Only text that is all whitespace is removed; elements, and text with content, are
            // kept, and every kept node is searched recursively.
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()) {
                node.removeChild(child);
            } else {
                dropBlankText(child);
            }
            child = next;
        }
    }
}
