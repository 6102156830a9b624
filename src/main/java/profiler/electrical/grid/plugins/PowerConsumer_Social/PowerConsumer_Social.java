/*
 * Expands one social-group power consumer into concrete appliance nodes read from an XML data
 * file. execute loads the attributes, opens pcDatFile, and searches the socialgroup elements under
 * the first child of the data document for the one whose id equals socialGroup. Inside it, the
 * first element named by powerconsumer is used. Lighting and radiator each produce a single new
 * profiler node for a later plugin, while other consumers produce count "…full" nodes, each with a
 * behavior child. The results are attached to the profiler's parent, and the profiler node is
 * removed whether or not a match was found.
 */
package profiler.electrical.grid.plugins.PowerConsumer_Social;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import profiler.electrical.grid.core.Console;
import profiler.electrical.grid.core.Plugin;
import profiler.electrical.grid.core.XMLHandler;

public class PowerConsumer_Social extends Plugin {
	/**
	 * Filled by loadAttributes at the start of each execute.
	 */
	private String filePath, powerConsumer, socialGroup, title;
	ArrayList<String> socialGroups = new ArrayList<String>();
	
	@Override
	public void execute(Document document, Node nodeProfiler) {
		loadAttributes(nodeProfiler);

		NodeList nodes = XMLHandler.openDocument(filePath).getChildNodes();

		// item(0) is taken as the data root whose children are the socialgroup elements.
		Node[] out = processPowerConsumer(document, nodes.item(0).getChildNodes(), powerConsumer, socialGroup, title);

		// With no match, the profiler node is removed and the run goes on with the rest.
		if(out==null) {
			Console.error("Power consumer not found in the database especification: " + powerConsumer);
			nodeProfiler.getParentNode().removeChild(nodeProfiler);
			return;
		}
		for(Node node:out) {
			setChildOfNode(document, nodeProfiler.getParentNode(), node);
		}
		
		nodeProfiler.getParentNode().removeChild(nodeProfiler);
	}

	/**
	 * Returns at the first matching appliance in the first group whose id matches, or null when
	 * nothing matches. Every socialgroup element needs an id attribute, since getNamedItem returns
	 * null when it is absent.
	 */
	private Node[] processPowerConsumer(Document document, NodeList nodes, String powerConsumer, String id, String title) {
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("socialgroup")) {
				String idDat = node.getAttributes().getNamedItem("id").getNodeValue();
				if (idDat.equals(id)) {
					NodeList applianceNodes = node.getChildNodes();
					for (int j = 0; j < applianceNodes.getLength(); j++) {
						Node appliance = applianceNodes.item(j);
						if (appliance.getNodeType() == Node.ELEMENT_NODE && appliance.getNodeName().equals(powerConsumer)) {
							// For electricaltool the title must also match; otherwise the search
							// moves on to the next sibling.
							if (powerConsumer.equals("electricaltool") && !getAttribute(appliance, "title").equals(title)) continue;
							
							// Lighting and radiator ignore count and hand over to another
							// profiler, carrying the release name and the appliance's behavior.
							if (powerConsumer.equals("lighting")) {
								Node applianceNode = newNode(document, "profiler-Lighting");
								setAttribute(document, applianceNode, "release", "Jenny");
								setAttribute(document, applianceNode, "behavior", getAttribute(appliance, "behavior"));
								return new Node[]{applianceNode};
							}
							
							if (powerConsumer.equals("radiator")) {
								Node applianceNode = newNode(document, "profiler-Radiator");
								setAttribute(document, applianceNode, "release", "Area");
								setAttribute(document, applianceNode, "behavior", getAttribute(appliance, "behavior"));
								return new Node[]{applianceNode};
							}
								
							// A count of 0 gives an empty, non-null array, so execute just removes
							// the profiler node.
							int count = getCount(appliance);
							Node[] nodesToReturn = new Node[count];
							for(int k=0; k<count; k++) {
								Node applianceNode = newNode(document, appliance.getNodeName() + "full");
								
								if(powerConsumer.equals("electricaltool")) {
									Node titleNode = newNode(document, "title");
									Node textNode = document.createTextNode(title);
									setChildOfNode(document, titleNode, textNode);
									setChildOfNode(document, applianceNode, titleNode);
									
									// installedPower is copied only when the data entry provides
									// one.
									if (!getAttribute(appliance, "installedPower").equals(""))
										setAttribute(document, applianceNode, "installedPower", getAttribute(appliance, "installedPower"));
								}
								setChildOfNode(document, applianceNode, getBehavior(document, getAttribute(appliance, "behavior")));
								nodesToReturn[k] = applianceNode;
							}
							return nodesToReturn;
						}
					}
				}
			}
		}
		return null;
	}

	// count is either a plain number or "amount-percentage" pairs separated by '@'
	private int getCount(Node appliance) {
		String count = getAttribute(appliance, "count");
		if (!count.equals("")) {
			String[] amountPercentages = count.split("@");
			if (amountPercentages.length > 1) {
				double random = Math.random()*100;
				double randomAmount = 0;
				for(String amountPercentage:amountPercentages) {
					String[] splited = amountPercentage.split("-");
					String amount = splited[0];
					String percentage = splited[1];
					if (random > randomAmount && random < randomAmount+Double.parseDouble(percentage)) {
						return Integer.parseInt(amount);
					}
					randomAmount = randomAmount+Double.parseDouble(percentage);
				}
				return 1;
			}
			return Integer.parseInt(count);
		}
		return 1;
	}

	private void loadAttributes(Node nodeProfiler) {
		powerConsumer = getAttribute(nodeProfiler, "powerconsumer");
		filePath = getAttribute(nodeProfiler, "pcDatFile");
		socialGroup = getAttribute(nodeProfiler, "socialGroup");
		title = getAttribute(nodeProfiler, "title");
	}
}
