/*
 * Computes the electrical power installed for lighting in a room and emits it as a "lightingFull"
 * node carrying an installedPower attribute and a behavior child. createLighting reads area,
 * height and room title from the parent of the profiler node and reads labelling, technology and
 * behavior from the profiler node itself, falling back to defaults for each. From these it derives
 * the room index K, looks up a usage factor, computes the required lumens from the room's
 * illuminance, and converts the lumens to watts. loadAttributes must run before the power and
 * behavior steps, because they read the fields it sets.
 */
package profiler.electrical.grid.plugins.Lighting_Jenny;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import profiler.electrical.grid.core.Console;
import profiler.electrical.grid.core.Plugin;

public class Lighting_Jenny extends Plugin {

	/**
	 * Each constant holds the multiplier that getInstalledPower applies to the reference wattage,
	 * so C scales the result by 0.7; A also selects its own formula branch.
	 */
	public enum Labelling {A(1),B(0.42),C(0.7),D(0.875),E(1.025),F(1.2),G(1.5);
		private double value;
	    Labelling(double val) { value = val; }
	    public double getValue() { return value; }
	}

	/**
	 * getInstalledPower compares the constant itself, not its value, to choose a branch.
	 */
	public enum Technology {
		FLUORESCENT_LAMPS(0), OTHER_LAMPS(1);
		private double value;
		Technology(double val) { value = val; }
		public double getValue() { return value; }
	}
	
	/**
	 * Ordinals index the four-element room arrays below; only E (index 0), the required
	 * illuminance, is read here.
	 */
	enum roomParameter {E, unitaryLuminarieFlow, lampUnitPower, loadLossCoeficient};

	private static final String areaDefault = "15";
	private static final String heightDefault = "2.5";
	private static final Labelling labellingDefault = Labelling.A;
	private static final Technology technologyDefault = Technology.OTHER_LAMPS;
	
	/**
	 * Static, so every instance shares it and each loadAttributes call overwrites it before
	 * createLighting reads it.
	 */
	private static String behavior = "";
	
	/**
	 * Rows are {K, usage factor} with K ascending; getUsageFactor takes the row whose K is
	 * nearest.
	 */
	double[][] usageFactorMatrix = {
			{0.6, 0.34}, {0.8,0.42},{1.0, 0.47}, {1.25, 0.51}, {1.5, 0.55}, {2.0, 0.59}, {2.5, 0.61}, {3.0, 0.63}, {4.0, 0.66}, {5.0, 0.67}
	};
	
	/**
	 * Divides the illuminance times area in getLumens, so a lower factor asks for more lumens.
	 */
	final double maintenanceFactor = 0.7;
	/**
	 * Entries follow roomParameter order: illuminance, unitary flow, unit power, loss coefficient.
	 */
	final double[] bathroom={100,5400,70,1.8};
	final double[] bedroom={300,10400,107,1.8};
	final double[] boilerRoom={300,10400,107,1.8};
	final double[] changingRoom={100,5400,70,1.8};
	final double[] classRoom={500,13400,140,1.8};
	final double[] cleaningStorage={300,5400,140,1.8};
	final double[] corridor={300,1200,70,18.6};
	final double[] engineRoom={300,10400,107,1.8};
	final double[] furnitureStorage={300,5400,140,1.8};
	final double[] gym={500,13400,140,1.8};
	final double[] gymStorage={300,5400,140,1.8};
	final double[] kitchen={500,5400,140,1.8};
	final double[] kitchenStorage={300,5400,140,1.8};
	final double[] laundry={300,5400,140,1.8};
	final double[] livingroom={300,5400,70,1.8};
	final double[] lobby={300,2400,38,1.8};
	final double[] meetingRoom={500,5400,70,1.8};
	final double[] office={500,5400,70,1.8};
	final double[] other={300,5400,140,1.8};
	final double[] playgroundStorage={300,2400,38,1.8};
	final double[] restRoom={300,5400,70,1.8};
	final double[] toilet={100,5400,70,1.8};
	final double[] teachingAidsStorage={300,2400,38,1.8};
	final double[] workshopRoom={300,2600,33,1.8};
		
	/**
	 * Set per run by loadAttributes rather than passed around.
	 */
	Labelling labelling;
	Technology technology;

	@Override
	public void execute(Document document, Node nodeProfiler) {
		Node newChild = createLighting(document, nodeProfiler);
		changeProfilerForNode(newChild, nodeProfiler);
	}

	private Node createLighting(Document document, Node nodeProfiler) {
		
		String areaS = getParentAttribute(nodeProfiler, "areaFloor");
		String heightS = getParentAttribute(nodeProfiler, "height");
		String type = getParentAttribute(nodeProfiler, "title");
		// An empty title is only logged; getLumens then matches no name and uses the "other" row.
		if ("".equals(type)) {
			Console.out("\tProfiler-Lighting: type not found, using default");			
		}
		// Must come before getInstalledPower and getBehavior, which read labelling, technology and
		// behavior.
		loadAttributes(nodeProfiler);
		
		if (areaS.equals("")) {
			areaS = areaDefault;
			Console.out("\tUsing default area");
		}
		
		if (heightS.equals("")) {
			heightS = heightDefault;
			Console.out("\tUsing default height");
		}
		
		double area = strToDouble(areaS);
		double height = strToDouble(heightS);
		// With the defaults (15 m², 2.5 m, "other", A, OTHER_LAMPS): K≈0.775, nearest row 0.8
		// gives 0.42, lumens = 300·15/(0.7·0.42) ≈ 15306, power = 0.24·√15306 + 0.0103·15306 ≈
		// 187.3 W.
		double K = getKParameter(area, height);
		double usageFactor = getUsageFactor(K);
		double lumens = getLumens(type, area, usageFactor);
		double installedPower = getInstalledPower(lumens, labelling, technology);

		Node newChild = newNode(document, "lightingFull");
		setAttribute(document, newChild, "installedPower", Double.toString(installedPower));
		setChildOfNode(document, newChild, getBehavior(document, behavior));
		return newChild;
	}

	private void loadAttributes(Node nodeProfiler) {
		try {
			// valueOf needs an exact, case-sensitive constant name; any other string, empty
			// included, throws IllegalArgumentException and the default is used.
			labelling = Labelling.valueOf(getAttribute(nodeProfiler, "labelling"));
		} catch (IllegalArgumentException e) {
			labelling = labellingDefault;
			Console.out("\tUsing default labelling.");
		}

		try {
			technology = Technology.valueOf(getAttribute(nodeProfiler, "technology"));
		} catch (IllegalArgumentException e) {
			technology = technologyDefault;
			Console.out("\tUsing default technology.");
		}

		behavior = getAttribute(nodeProfiler, "behavior");
	}

	/**
	 * The formula is chosen by technology, by whether lumens exceed 34, and by whether labelling
	 * is A; the labelling multiplier is then applied. For example, 20 lumens, FLUORESCENT_LAMPS, B
	 * gives 0.2·20 = 4, times 0.42 = 1.68 W.
	 */
	private double getInstalledPower(double lumens, Labelling labelling, Technology technology) {
		double referenceWattage;
		if(technology==Technology.FLUORESCENT_LAMPS) {
			if(lumens>34) {
				if(labelling==Labelling.A) {
					referenceWattage=0.15*Math.sqrt(lumens)+0.0097*lumens;
				} else {
					referenceWattage=0.88*Math.sqrt(lumens)+0.049*lumens;
				}
			} else {
				if(labelling==Labelling.A) {
					referenceWattage=0.24*Math.sqrt(lumens)+0.0103*lumens;
				} else {
					referenceWattage=0.20*lumens;
				}
			}
		} else {
			if(lumens>34) {
				if(labelling==Labelling.A) {
					referenceWattage=0.24*Math.sqrt(lumens)+0.0103*lumens;
				} else {
					referenceWattage=0.88*Math.sqrt(lumens)+0.049*lumens;
				}
			} else {
				if(labelling==Labelling.A) {
					referenceWattage=0.24*Math.sqrt(lumens)+0.0103*lumens;
				} else {
					referenceWattage=0.2*lumens;
				}
			}
		}
		return labelling.getValue()*referenceWattage;
	}

	/**
	 * lumens = illuminance·area/(maintenanceFactor·usageFactor), with the title matched
	 * case-insensitively and unknown titles falling to "other". An office of 20 m² with usage
	 * factor 0.55 needs 500·20/(0.7·0.55) ≈ 25974 lumens.
	 */
	private double getLumens(String type, double area, double usageFactor) {
		if(type.toLowerCase().equals("bathroom")) {
			return bathroom[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);
		} else if(type.toLowerCase().equals("bedroom")) {
			return bedroom[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		} else if(type.toLowerCase().equals("boilerroom")) {
			return boilerRoom[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		} else if(type.toLowerCase().equals("changingroom")) {
			return changingRoom[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		} else if(type.toLowerCase().equals("classroom")) {
			return classRoom[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		} else if(type.toLowerCase().equals("cleaningstorage")) {
			return cleaningStorage[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		} else if(type.toLowerCase().equals("corridor")) {
			return corridor[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		} else if(type.toLowerCase().equals("engineroom")) {
			return engineRoom[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		} else if(type.toLowerCase().equals("furniturestorage")) {
			return furnitureStorage[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		} else if(type.toLowerCase().equals("gym")) {
			return gym[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		} else if(type.toLowerCase().equals("gymstorage")) {
			return gymStorage[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		} else if(type.toLowerCase().equals("kitchen")) {
			return kitchen[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		} else if(type.toLowerCase().equals("kitchenstorage")) {
			return kitchenStorage[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		} else if(type.toLowerCase().equals("playgroundstorage")) {
			return playgroundStorage[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		} else if(type.toLowerCase().equals("laundry")) {
			return laundry[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		} else if(type.toLowerCase().equals("lobby")) {
			return lobby[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		} else if(type.toLowerCase().equals("meetingroom")) {
			return meetingRoom[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		} else if(type.toLowerCase().equals("office")) {
			return office[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		} else if(type.toLowerCase().equals("toilet")) {
			return toilet[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		} else if(type.toLowerCase().equals("teachingaidsstorage")) {
			return teachingAidsStorage[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		} else if(type.toLowerCase().equals("workshoproom")) {
			return workshopRoom[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		} else { //type=other
			return other[roomParameter.E.ordinal()]*area/(maintenanceFactor*usageFactor);			
		}
	}

	// picks the usage factor whose K entry is closest to the given K
	private double getUsageFactor(double K) {
		// The strict comparison keeps the earlier row on a tie; K above 5 yields 0.67 and K below
		// 0.6 yields 0.34. A NaN K fails every comparison and so yields the first row.
		double minGap=Double.MAX_VALUE;
		int indexUsageFactorMatrix=0;
		for(int i=0;i<usageFactorMatrix.length;i++) {
			if(minGap>Math.abs(usageFactorMatrix[i][0]-K)) {
				minGap=Math.abs(usageFactorMatrix[i][0]-K);
				indexUsageFactorMatrix=i;
			}
		}
		return usageFactorMatrix[indexUsageFactorMatrix][1];
	}

	/**
	 * Simplifies to √area/(2·height); area 16 and height 2 give K = 1.0, which maps to usage
	 * factor 0.47. An area of 0 gives 0/0, i.e. NaN.
	 */
	public double getKParameter(double area, double height) {
		return area/(height*2*Math.sqrt(area));
	}
}
