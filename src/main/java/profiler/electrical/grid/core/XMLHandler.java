package profiler.electrical.grid.core;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads and writes the XML files of a run. A file that cannot be read or written stops the run.
 */
public class XMLHandler {
	/**
	 * Parses the XML file at path, relative to the working folder.
	 */
	public static Document openDocument(String path) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			Console.error("Cannot read XML file " + path + ": " + e.getMessage());
			System.exit(1);
			return null;
		}
	}

	/**
	 * Writes the document, indented, to the file at path. The read file's own white space between
	 * elements is dropped first, so that it does not stand beside the new indentation.
	 */
	public static void saveDocument(Document doc, String path) {
		try {
			// Joins the text nodes left side by side where the plug-ins removed a profiler element.
			doc.normalize();
			NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath().evaluate("//text()[normalize-space()='']", doc, XPathConstants.NODESET);
			for (int i = 0; i < blanks.getLength(); i++)
				blanks.item(i).getParentNode().removeChild(blanks.item(i));
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			transformer.transform(new DOMSource(doc), new StreamResult(new File(path)));
		} catch (XPathExpressionException | TransformerException e) {
			Console.error("Cannot write XML file " + path + ": " + e.getMessage());
			System.exit(1);
		}
	}
}
