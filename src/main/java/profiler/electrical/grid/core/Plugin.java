package profiler.electrical.grid.core;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A plug-in replaces one profiler-<Type> element by what it makes of it. Profiler creates a new
 * instance of <Type>_<release> for each element and calls execute.
 */
public abstract class Plugin {
	public abstract void execute(Document doc, Node nodeProfiler);

	/**
	 * A new element, not yet attached.
	 */
	public static Node newNode(Document doc, String name) {
		return doc.createElement(name);
	}

	public static void setAttribute(Document doc, Node node, String name, String value) {
		((Element) node).setAttribute(name, value);
	}

	/**
	 * The attribute's value, or "" when the element lacks it.
	 */
	public static String getAttribute(Node node, String name) {
		return ((Element) node).getAttribute(name);
	}

	public static String getParentAttribute(Node node, String name) {
		return getAttribute(node.getParentNode(), name);
	}

	public static void setChildOfNode(Document doc, Node parent, Node child) {
		parent.appendChild(child);
	}

	/**
	 * Puts newNode where the profiler element stands; the profiler element is gone.
	 */
	public static void changeProfilerForNode(Node newNode, Node nodeProfiler) {
		nodeProfiler.getParentNode().replaceChild(newNode, nodeProfiler);
	}

	/**
	 * A new behavior element whose text is the given behaviour string.
	 */
	public static Node getBehavior(Document doc, String behavior) {
		Node behaviorNode = newNode(doc, "behavior");
		setChildOfNode(doc, behaviorNode, doc.createTextNode(behavior));
		return behaviorNode;
	}

	/**
	 * Every element with that name among the nodes and all their descendants, in document order.
	 */
	public static ArrayList<Node> searchNodes(NodeList nodes, String name) {
		ArrayList<Node> found = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name))
				found.add(node);
			found.addAll(searchNodes(node.getChildNodes(), name));
		}
		return found;
	}

	public static int strToInt(String text) {
		return Integer.parseInt(text.trim());
	}

	public static double strToDouble(String text) {
		return Double.parseDouble(text.trim());
	}

	/**
	 * A whole number from min to max, both included.
	 */
	public static int randomInRangeInt(int min, int max) {
		return min + (int) (Math.random() * (max - min + 1));
	}

	/**
	 * A number between the two bounds, whichever comes first.
	 */
	public static double randomInRangeDouble(double from, double to) {
		return from + Math.random() * (to - from);
	}
}
