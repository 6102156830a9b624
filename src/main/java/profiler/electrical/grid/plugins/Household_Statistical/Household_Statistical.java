/*
 * Expands a household profiler element into generated household elements, each with a social
 * group, person count, floor area, behavior, power bus and randomly chosen power consumer
 * profilers. execute reads the profiler's attributes through loadAttributes, opens the data file
 * and fills the shared socialGroups list, and then calls getHousehold once per household.
 * getHousehold picks a social group and builds the household node, and processHousehold adds its
 * devices. If the profiler does not sit inside a buildingfull element, a new outdoorfull and
 * buildingfull wrapper is built around the households.
 */
package profiler.electrical.grid.plugins.Household_Statistical;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import profiler.electrical.grid.core.Plugin;
import profiler.electrical.grid.core.XMLHandler;

public class Household_Statistical extends Plugin {
	/**
	 * Raw attribute strings from the profiler node, filled by loadAttributes before anything else
	 * in execute reads them.
	 */
	private String householdCount, filePath, pcFilePath, socialGroup, areaFloor;
	@Override
	public void execute(Document doc, Node nodeProfiler) {
		loadAttributes(nodeProfiler);
		Node datFile = XMLHandler.openDocument(filePath);
		NodeList datFileChildren = datFile.getChildNodes();
		// Only the children of the data file's first node are scanned for socialgroup elements.
		getSocialGroups(datFileChildren.item(0).getChildNodes());
		// Defaults to one household when the householdCount attribute is empty.
		int householdCount = 1;
		
		if(!this.householdCount.equals(""))
			householdCount = strToInt(this.householdCount);
		
		// Inside a building, households are added to that building and the profiler node itself is
		// removed.
		if(nodeProfiler.getParentNode().getNodeName().toLowerCase().equals("buildingfull")){
			for(int i = 0; i < householdCount; i++){
				Node household = getHousehold(doc, datFileChildren, nodeProfiler, i+1, getAttribute(nodeProfiler.getParentNode(), "id"));
				Plugin.setChildOfNode(doc, nodeProfiler.getParentNode(), household);
			}
			nodeProfiler.getParentNode().removeChild(nodeProfiler);
		} else {
			Node oF = Plugin.newNode(doc, "outdoorfull");
			Node bF = Plugin.newNode(doc, "buildingfull");
			// The new building id counts the buildingfull elements already in the document, so
			// with two present it becomes "building3".
			int count = searchNodes(doc.getChildNodes(), "buildingfull").size()+1;
			setAttribute(doc, bF, "id", "building" + count);
			Node powerBus = Plugin.newNode(doc, "powerbusfull");
			Plugin.setChildOfNode(doc, powerBus, Plugin.getBehavior(doc, "PowerBusFullBehavior@@30"));
			Plugin.setChildOfNode(doc, bF, powerBus);
			Plugin.setChildOfNode(doc, oF, bF);
			for(int i = 0; i < householdCount; i++){
				Node household = getHousehold(doc, datFileChildren, nodeProfiler, i+1, getAttribute(bF, "id"));
				Plugin.setChildOfNode(doc, bF, household);	
			}
			changeProfilerForNode(oF, nodeProfiler);
		}
	}
	/**
	 * Builds one household node; count is its 1-based index and parentId is used as the id prefix.
	 */
	private Node getHousehold(Document doc, NodeList datFileChildren, Node nodeProfiler, int count, String parentId){
		String idSG = "";
		String personCount = "";
		String areaFloor = "";
		// With no fixed group, cumulative percentages form ranges. For groups A=30 and B=70, a
		// rand of 45 misses (0,30), so prob becomes 30 and B's range (30,100) matches. If no range
		// matches, idSG, personCount and areaFloor stay empty.
		if(socialGroup.equals("")){
			// pick a social group at random, weighted by its percentage
			double rand = Math.random()*100;
			double prob = 0;
			for(String sG : socialGroups){
				String spl[] = sG.split("@");
				if(rand > prob && rand < prob + Double.parseDouble(spl[1])){
					idSG = spl[0];
					personCount = spl[2];
					String personCountRange[] = spl[2].split("-");
					areaFloor = spl[3];
					// A personCount such as "3" is used as is, while "2-4" is split and passed to
					// randomInRangeInt.
					if(personCountRange.length == 1){
						personCount = personCountRange[0];
						break;
					} else {
						personCount = randomInRangeInt(Integer.parseInt(personCountRange[0]), Integer.parseInt(personCountRange[1])) + "";
						break;
					}
				}
				prob = prob + Double.parseDouble(spl[1]);
			}
		} else {
			for(String sG : socialGroups){
				String spl[] = sG.split("@");
				if(spl[0].equals(socialGroup)){
					idSG = spl[0];
					personCount = spl[2];
					String personCountRange[] = spl[2].split("-");
					// For a fixed group, the floor area comes from the profiler's own attribute,
					// not from the group entry.
					areaFloor = this.areaFloor;
					if(personCountRange.length == 1){
						personCount = personCountRange[0];
						break;
					} else {
						personCount = randomInRangeInt(Integer.parseInt(personCountRange[0]), Integer.parseInt(personCountRange[1])) + "";
						break;
					}
				}
			}
		}
		Node newHousehold = Plugin.newNode(doc, "householdfull");
		Plugin.setAttribute(doc, newHousehold, "personCount", personCount);
		Plugin.setAttribute(doc, newHousehold, "areaFloor", areaFloor);
		// A parent id of "building3" with count 2 gives "building3hh2".
		if(!parentId.equals(""))
			Plugin.setAttribute(doc, newHousehold, "id", parentId + "hh" + count);
		else
			Plugin.setAttribute(doc, newHousehold, "id", "hh" + count);

		Node newBehavior = getBehavior(doc, "HouseholdFullBehavior@SocialGroups@60");
		setAttribute(doc, newBehavior, "filePath", "socialgroups.xml");
		setAttribute(doc, newBehavior, "socialGroup", idSG);
		setChildOfNode(doc, newHousehold, newBehavior);
		Node powerBus = Plugin.newNode(doc, "powerbusfull");
		Plugin.setChildOfNode(doc, powerBus, Plugin.getBehavior(doc, "PowerBusFullBehavior@@30"));
		Plugin.setChildOfNode(doc, newHousehold, powerBus);
		
		// Devices are searched in the same socialgroup list that getSocialGroups read.
		processHousehold(doc, datFileChildren.item(0).getChildNodes(), newHousehold, idSG);
		return newHousehold;
	}
	/**
	 * Adds a PowerConsumer profiler child to hH for each device element of the matching social
	 * group, each kept with its own probability.
	 */
	private void processHousehold(Document doc, NodeList children, Node hH, String idSG){
		for(int i = 0; i < children.getLength(); i++){
			Node CurrentNode = children.item(i);
			if(CurrentNode.getNodeType() == Node.ELEMENT_NODE && CurrentNode.getNodeName().equals("socialgroup")){
				String idDat = CurrentNode.getAttributes().getNamedItem("id").getNodeValue();
				if(idDat.equals(idSG)){
					NodeList devices = CurrentNode.getChildNodes();
					for(int j = 0; j< devices.getLength();j++){
						Node device = devices.item(j);
						if(device.getNodeType() == Node.ELEMENT_NODE){
							String percentage = Plugin.getAttribute(device, "percentage");
							double rand = Math.random()*100;
							// A device with percentage 25 is added when rand falls below 25, which
							// happens about a quarter of the time.
							if(rand < Double.parseDouble(percentage)){
								Node powerConsumerProfiler = newNode(doc, "profiler-PowerConsumer");
								setAttribute(doc, powerConsumerProfiler, "powerconsumer", device.getNodeName());
								setAttribute(doc, powerConsumerProfiler, "pcDatFile", pcFilePath);
								setAttribute(doc, powerConsumerProfiler, "release", "Social");
								setAttribute(doc, powerConsumerProfiler, "socialGroup", idSG);
								// Only electricaltool devices carry a title across.
								if(device.getNodeName().equals("electricaltool"))
									setAttribute(doc, powerConsumerProfiler, "title", Plugin.getAttribute(device, "title"));
								setChildOfNode(doc, hH, powerConsumerProfiler);
							}
						}
					}
				}
			}
		}
	}
	// entries are stored as "id@percentage@personCount@areaFloor"
	ArrayList<String> socialGroups = new ArrayList<>();
	/**
	 * Appends one "id@percentage@personCount@areaFloor" entry per socialgroup element. The list is
	 * never cleared, so each execute call on the same instance appends again.
	 */
	private void getSocialGroups(NodeList children){
		for(int i = 0; i < children.getLength(); i++){
			Node CurrentNode = children.item(i);
			if(CurrentNode.getNodeType() == Node.ELEMENT_NODE && CurrentNode.getNodeName().equals("socialgroup")){
				String id = Plugin.getAttribute(CurrentNode, "id");
				String percentage = Plugin.getAttribute(CurrentNode, "percentage");
				String personCount = Plugin.getAttribute(CurrentNode, "personCount");
				String areaFloor = Plugin.getAttribute(CurrentNode, "areaFloor");
				socialGroups.add(id + "@" + percentage + "@" + personCount + "@" + areaFloor);
			}
		}
	}
	private void loadAttributes(Node nodeProfiler){
		householdCount = getAttribute(nodeProfiler, "householdCount");
		filePath = getAttribute(nodeProfiler, "hDatFile");
		pcFilePath = getAttribute(nodeProfiler, "pcDatFile");
		socialGroup = getAttribute(nodeProfiler, "socialGroup");
		areaFloor = getAttribute(nodeProfiler, "areaFloor");
	}
}
