/*
 * Estimates the installed lighting power of one room and attaches it to the profiler's document as
 * a new lightingFull node. createLighting reads the floor area and height from the profiler node's
 * parent and derives the room index K from them. It then takes a usage factor from the nearest row
 * of usageFactorMatrix. The room title picks one per-room parameter array: getLampCount uses it to
 * size the lamp count from required lux, area, maintenance and usage factors, and
 * getInstalledPower uses it to turn that count into power. execute builds the node and then hands
 * it, with the profiler node, to changeProfilerForNode.
 */
package profiler.electrical.grid.plugins.Lighting_Izaskun;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import profiler.electrical.grid.core.Console;
import profiler.electrical.grid.core.Plugin;

/**
 * None of the methods shown writes to a field, so each result depends only on the node's
 * attributes and these constant tables, and nothing carries over from one room to the next.
 */
public class Lighting_Izaskun extends Plugin
{
	/**
	 * Indexes into the per-room parameter arrays
	 */
	enum roomParameter
	{
		/**
		 * 	Desired illumination level in lux
		 */
		E,
		/**
		 * 	Lamp light flow by lamp
		 */
		unitaryLuminarieFlow,
		/**
		 * 	Average power of lamp
		 */
		lampUnitPower,
		/**
		 * 	Load loss coefficient
		 */
		loadLossCoeficient
	}

	/**
	 * Kept as text and parsed by strToDouble like an attribute value, so a missing area and a
	 * given one follow the same path.
	 */
	private static final String areaDefault = "15";
	/**
	 * With the default area of 15 this gives K = √15 / (2 · 2.5) ≈ 0.775, which maps to usage
	 * factor 0.42.
	 */
	private static final String heightDefault = "2.5";
	
	/**
	 * Each row is {room index K, usage factor}, with K ascending. getUsageFactor takes the row
	 * whose K is nearest and does no interpolation: K = 0.95 has gap 0.05 to the 1.0 row and 0.15
	 * to the 0.8 row, so it gets 0.47.
	 */
	double usageFactorMatrix[][] = 
	{{0.6,0.34},
	{0.8,0.42},
	{1.0,0.47},
	{1.25,0.51},
	{1.5,0.55},
	{2.0,0.59},
	{2.5,0.61},
	{3.0,0.63},
	{4.0,0.66},
	{5.0,0.67}};

	/**
	 * Divides the required flow together with the usage factor, so lowering it raises the lamp
	 * count: 0.7 makes the theoretical flow about 1.43 times E · area / usageFactor.
	 */
	final double maintenanceFactor = 0.7;


	/**
	 * Every room array is indexed by roomParameter ordinal in the order {E, unitaryLuminarieFlow,
	 * lampUnitPower, loadLossCoeficient}. Reordering the enum or an array silently swaps which
	 * value is used, because nothing checks lengths or names.
	 */
	final double bathroom[] = {100d, 5400d, 70d, 1.8d};
	final double bedroom[] = {300d, 10400d, 107d, 1.8d};
	final double boilerRoom[] = {300d, 10400d, 107d, 1.8d};
	final double changingRoom[] = {100d, 5400d, 70d, 1.8d};
	final double classRoom[] = {500d, 13400d, 140d, 1.8d};
	final double cleaningStorage[] = {300d, 5400d, 140d, 1.8d};
	final double corridor[] = {300d, 1200d, 70d, 1.8d};
	final double engineRoom[] = {300d, 10400d, 107d, 1.8d};
	final double furnitureStorage[] = {300d, 5400d, 140d, 1.8d};
	final double gym[] = {500d, 13400d, 140d, 1.8d};
	final double gymStorage[] = {300d, 5400d, 140d, 1.8d};
	final double kitchen[] = {500d, 5400d, 140d, 1.8d};
	final double kitchenStorage[] = {300d, 5400d, 140d, 1.8d};
	final double laundry[] = {300d, 5400d, 140d, 1.8d};
	final double livingroom[] = {300d, 5400d, 70d, 1.8d};
	final double lobby[] = {300d, 2400d, 38d, 1.8d};
	final double meetingRoom[] = {500d, 5400d, 70d, 1.8d};
	final double office[] = {500d, 5400d, 70d, 1.8d};
	/**
	 * Fallback for any title that no branch matches, including an empty one or one in another case
	 * such as "BATHROOM".
	 */
	final double other[] = {300d, 5400d, 140d, 1.8d};
	final double playgroundStorage[] = {300d, 2400d, 38d, 1.8d};
	final double restRoom[] = {300d, 5400d, 70d, 1.8d};
	final double toilet[] = {100d, 5400d, 70d, 1.8d};
	final double teachingAidsStorage[] = {300d, 2400d, 38d, 1.8d};
	/**
	 * Has its own unit flow and power: at the default room it needs 15306 / 2600 ≈ 5.89, so 6
	 * lamps, and 6 · 33 · 1.8 = 356.4.
	 */
	final double workshopRoom[] = {300d, 2600d, 33d, 1.8d};

	@Override
	public void execute(Document document, Node nodeProfiler) {
		// The node is fully built, with its attribute and behavior child, before
		// changeProfilerForNode receives it.
		Node newChild = createLighting(document, nodeProfiler);
		changeProfilerForNode(newChild, nodeProfiler);
	}
	
	/**
	 * Builds the lighting node holding the installed lighting power of a room
	 */
	private Node createLighting(Document document, Node nodeProfiler)
	{
		// Both values come from the parent of the profiler node. Only an empty string triggers the
		// defaults below; any other text is passed to strToDouble as it is.
		String areaS = getParentAttribute(nodeProfiler, "areaFloor");
		String heightS = getParentAttribute(nodeProfiler, "height");
		if(areaS.equals(""))
		{
			areaS = areaDefault;
			Console.out("	Using default area");
		}
		if(heightS.equals(""))
		{
			heightS = heightDefault;
			Console.out("	Using default height");
		}
		// No range check follows parsing, so zero or negative values flow straight into K and the
		// lamp formula.
		double area = strToDouble(areaS);
		double height = strToDouble(heightS);
		
		// K = area / (2 · height · √area), i.e. √area / (2 · height). An area of 0 gives 0/0 = NaN
		// and a height of 0 gives infinity; getUsageFactor returns the first row's 0.34 for both.
		double K = getKParameter(area, height); // Room index
		double usageFactor = getUsageFactor(K);
		
		// The title is the only selector of room parameters. The same string goes to getLampCount
		// and getInstalledPower, whose branch lists match, so both use the same room array.
		String type = getParentAttribute(nodeProfiler, "title");
		// An empty title is only logged. It still reaches the lookups, matches no branch there and
		// uses the other parameters.
		if(type.equals(""))
		{
			Console.out("	Profiler-Lighting: type not found, using default");
		}
		// A room that needs any light has at least one lamp.
		int lampCount = Math.max(1, getLampCount(type, area, usageFactor));
		// The count is already at least 1, so installedPower is never below one lamp's power times
		// its loss coefficient.
		double installedPower = getInstalledPower(type, lampCount);
		
		Node newChild = newNode(document, "lightingFull");
		// installedPower+"" writes the Double.toString form, so a product such as 107 · 1.8 may
		// carry binary rounding digits rather than a short decimal.
		setAttribute(document, newChild, "installedPower", installedPower+"");
		// The behavior attribute is read from the profiler node itself, unlike area, height and
		// title, which come from its parent. getBehavior's result becomes a child of the new node.
		setChildOfNode(document, newChild, getBehavior(document, getAttribute(nodeProfiler, "behavior")));
		return newChild;
	}

	/**
	 * Each branch returns lampUnitPower · loadLossCoeficient · lampCount for the matched room; a
	 * bedroom with 1 lamp gives 107 · 1.8 = 192.6, and a class room with 3 lamps gives 140 · 1.8 ·
	 * 3 = 756. A title matches in only two spellings, with a leading capital or a leading
	 * lower-case letter.
	 */
	private double getInstalledPower(String type, int lampCount)
	{
		if(type.equals("Bathroom") || type.equals("bathroom"))
		{
			return bathroom[roomParameter.lampUnitPower.ordinal()]*bathroom[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("Bedroom") || type.equals("bedroom"))
		{
			return bedroom[roomParameter.lampUnitPower.ordinal()]*bedroom[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("BoilerRoom") || type.equals("boilerRoom"))
		{
			return boilerRoom[roomParameter.lampUnitPower.ordinal()]*boilerRoom[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("ChangingRoom") || type.equals("changingRoom"))
		{
			return changingRoom[roomParameter.lampUnitPower.ordinal()]*changingRoom[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("ClassRoom") || type.equals("classRoom"))
		{
			return classRoom[roomParameter.lampUnitPower.ordinal()]*classRoom[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("CleaningStorage") || type.equals("cleaningStorage"))
		{
			return cleaningStorage[roomParameter.lampUnitPower.ordinal()]*cleaningStorage[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("Corridor") || type.equals("corridor"))
		{
			return corridor[roomParameter.lampUnitPower.ordinal()]*corridor[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("EngineRoom") || type.equals("engineRoom"))
		{
			return engineRoom[roomParameter.lampUnitPower.ordinal()]*engineRoom[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("FurnitureStorage") || type.equals("furnitureStorage"))
		{
			return furnitureStorage[roomParameter.lampUnitPower.ordinal()]*furnitureStorage[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("Gym") || type.equals("gym"))
		{
			return gym[roomParameter.lampUnitPower.ordinal()]*gym[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("GymStorage") || type.equals("gymStorage"))
		{
			return gymStorage[roomParameter.lampUnitPower.ordinal()]*gymStorage[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("Kitchen") || type.equals("kitchen"))
		{
			return kitchen[roomParameter.lampUnitPower.ordinal()]*kitchen[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("KitchenStorage") || type.equals("kitchenStorage"))
		{
			return kitchenStorage[roomParameter.lampUnitPower.ordinal()]*kitchenStorage[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("PlaygroundStorage") || type.equals("playgroundStorage"))
		{
			return playgroundStorage[roomParameter.lampUnitPower.ordinal()]*playgroundStorage[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("Laundry") || type.equals("laundry"))
		{
			return laundry[roomParameter.lampUnitPower.ordinal()]*laundry[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("Livingroom") || type.equals("livingroom"))
		{
			return livingroom[roomParameter.lampUnitPower.ordinal()]*livingroom[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("Lobby") || type.equals("lobby"))
		{
			return lobby[roomParameter.lampUnitPower.ordinal()]*lobby[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("MeetingRoom") || type.equals("meetingRoom"))
		{
			return meetingRoom[roomParameter.lampUnitPower.ordinal()]*meetingRoom[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("Office") || type.equals("office"))
		{
			return office[roomParameter.lampUnitPower.ordinal()]*office[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("RestRoom") || type.equals("restRoom"))
		{
			return restRoom[roomParameter.lampUnitPower.ordinal()]*restRoom[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("Toilet") || type.equals("toilet"))
		{
			return toilet[roomParameter.lampUnitPower.ordinal()]*toilet[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("TeachingAidsStorage") || type.equals("teachingAidsStorage"))
		{
			return teachingAidsStorage[roomParameter.lampUnitPower.ordinal()]*teachingAidsStorage[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		else if(type.equals("WorkshopRoom") || type.equals("workshopRoom"))
		{
			return workshopRoom[roomParameter.lampUnitPower.ordinal()]*workshopRoom[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
		}
		// Reached by any unmatched title. At the default room other gives 3 lamps, so 3 · 140 ·
		// 1.8 = 756.
		return other[roomParameter.lampUnitPower.ordinal()]*other[roomParameter.loadLossCoeficient.ordinal()]*lampCount;
	}
	
	/**
	 * Computes the flow the room needs, E · area / (maintenanceFactor · usageFactor), and divides
	 * it by one lamp's flow. For an office at the default room: 500 · 15 / (0.7 · 0.42) ≈ 25510,
	 * and 25510 / 5400 ≈ 4.72, rounded to 5 lamps. This branch list must stay in step with
	 * getInstalledPower, or a title could take its lamp count from one array and its power from
	 * another.
	 */
	private int getLampCount(String type, double area, double usageFactor)
	{
		if(type.equals("Bathroom") || type.equals("bathroom"))
		{
			double theoricLuminarieFlow = bathroom[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			// Rounds to the nearest whole lamp, not up. 15306 / 10400 = 1.47 gives 1 lamp; a ratio
			// under 0.5 gives 0, which createLighting raises to 1. Math.round returns a long,
			// narrowed here to int.
			return (int)Math.round(theoricLuminarieFlow/bathroom[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("Bedroom") || type.equals("bedroom"))
		{
			double theoricLuminarieFlow = bedroom[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/bedroom[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("BoilerRoom") || type.equals("boilerRoom"))
		{
			double theoricLuminarieFlow = boilerRoom[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/boilerRoom[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("ChangingRoom") || type.equals("changingRoom"))
		{
			double theoricLuminarieFlow = changingRoom[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/changingRoom[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("ClassRoom") || type.equals("classRoom"))
		{
			double theoricLuminarieFlow = classRoom[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/classRoom[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("CleaningStorage") || type.equals("cleaningStorage"))
		{
			double theoricLuminarieFlow = cleaningStorage[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/cleaningStorage[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("Corridor") || type.equals("corridor"))
		{
			// The corridor's small unit flow of 1200 makes the count grow fast: the default room
			// needs 300 · 15 / 0.294 ≈ 15306, which gives 12.76, so 13 lamps.
			double theoricLuminarieFlow = corridor[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/corridor[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("EngineRoom") || type.equals("engineRoom"))
		{
			double theoricLuminarieFlow = engineRoom[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/engineRoom[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("FurnitureStorage") || type.equals("furnitureStorage"))
		{
			double theoricLuminarieFlow = furnitureStorage[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/furnitureStorage[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("Gym") || type.equals("gym"))
		{
			double theoricLuminarieFlow = gym[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/gym[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("GymStorage") || type.equals("gymStorage"))
		{
			double theoricLuminarieFlow = gymStorage[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/gymStorage[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("Kitchen") || type.equals("kitchen"))
		{
			double theoricLuminarieFlow = kitchen[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/kitchen[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("KitchenStorage") || type.equals("kitchenStorage"))
		{
			double theoricLuminarieFlow = kitchenStorage[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/kitchenStorage[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("PlaygroundStorage") || type.equals("playgroundStorage"))
		{
			double theoricLuminarieFlow = playgroundStorage[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/playgroundStorage[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("Laundry") || type.equals("laundry"))
		{
			double theoricLuminarieFlow = laundry[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/laundry[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("Livingroom") || type.equals("livingroom"))
		{
			double theoricLuminarieFlow = livingroom[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/livingroom[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("Lobby") || type.equals("lobby"))
		{
			double theoricLuminarieFlow = lobby[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/lobby[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("MeetingRoom") || type.equals("meetingRoom"))
		{
			double theoricLuminarieFlow = meetingRoom[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/meetingRoom[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("Office") || type.equals("office"))
		{
			double theoricLuminarieFlow = office[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/office[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("RestRoom") || type.equals("restRoom"))
		{
			double theoricLuminarieFlow = restRoom[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/restRoom[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("Toilet") || type.equals("toilet"))
		{
			double theoricLuminarieFlow = toilet[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/toilet[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("TeachingAidsStorage") || type.equals("teachingAidsStorage"))
		{
			double theoricLuminarieFlow = teachingAidsStorage[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/teachingAidsStorage[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		else if(type.equals("WorkshopRoom") || type.equals("workshopRoom"))
		{
			double theoricLuminarieFlow = workshopRoom[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
			return (int)Math.round(theoricLuminarieFlow/workshopRoom[roomParameter.unitaryLuminarieFlow.ordinal()]);
		}
		// Titles that match no branch, including empty ones, end here: at the default room 15306 /
		// 5400 ≈ 2.83 rounds to 3 lamps.
		double theoricLuminarieFlow = other[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
		return (int)Math.round(theoricLuminarieFlow/other[roomParameter.unitaryLuminarieFlow.ordinal()]);
	}

	/**
	 * Usage factor of the table row whose K value is nearest to the given one
	 */
	private double getUsageFactor(double K)
	{
		// Starting at Double.MAX_VALUE lets the first finite gap win. An infinite or NaN gap never
		// passes the test, so for such a K the index stays 0 and the first row's factor is
		// returned.
		double minGap = Double.MAX_VALUE;
		int indexUsageFactorMatrix = 0;
	
		for(int i=0;i<usageFactorMatrix.length;i++) 
		{
			// The strict comparison means an exact tie keeps the earlier, lower-K row. A K below
			// 0.6 maps to 0.34, and any finite K above 5.0 maps to 0.67, since only the nearest
			// end row can win.
			if(minGap > Math.abs(usageFactorMatrix[i][0] - K))
			{
				minGap = Math.abs(usageFactorMatrix[i][0] - K);
				indexUsageFactorMatrix = i;
			}
		}
		return usageFactorMatrix[indexUsageFactorMatrix][1];
	}

	/**
	 * @param area floor area of the room
	 * @param height height of the room
	 * @return K parameter (room index)
	 */
	public double getKParameter(double area, double height)
	{
		// For a positive area this equals √area / (2 · height): area 100 and height 2.5 give 10 /
		// 5 = 2.0, which lands exactly on the row with usage factor 0.59. The result is not
		// checked, and a negative area yields NaN.
		return (area)/(height * 2 * Math.sqrt(area));
	}
}
