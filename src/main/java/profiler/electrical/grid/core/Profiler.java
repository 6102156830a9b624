package profiler.electrical.grid.core;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The start: reads a grid, replaces every profiler-<Type> element by what plug-in
 * <Type>_<release> makes of it until none is left, and writes the result.
 */
public class Profiler {
	private static final String PREFIX = "profiler-";
	private static final String PLUGINS = "profiler.electrical.grid.plugins.";

	public static void main(String[] args) {
		if (args.length < 2) {
			Console.error("Usage: java -jar profiler.jar <grid.xml> <output.xml>");
			System.exit(1);
		}
		Document document = XMLHandler.openDocument(args[0]);
		Element nodeProfiler;
		while ((nodeProfiler = nextProfiler(document)) != null) {
			String release = nodeProfiler.getAttribute("release");
			String name = nodeProfiler.getNodeName().substring(PREFIX.length()) + "_" + release;
			Plugin plugin;
			try {
				// A new instance for each element: the plug-ins keep per-element state in fields.
				plugin = (Plugin) Class.forName(PLUGINS + name + "." + name).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				Console.error("No plug-in " + name + " for " + nodeProfiler.getNodeName() + " with release \"" + release + "\"; element removed");
				nodeProfiler.getParentNode().removeChild(nodeProfiler);
				continue;
			}
			plugin.execute(document, nodeProfiler);
		}
		XMLHandler.saveDocument(document, args[1]);
		Console.out("Profiled grid written to " + args[1]);
	}

	/**
	 * The first element in document order whose name starts with profiler-, or null.
	 */
	private static Element nextProfiler(Document document) {
		NodeList elements = document.getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++)
			if (elements.item(i).getNodeName().startsWith(PREFIX))
				return (Element) elements.item(i);
		return null;
	}
}
