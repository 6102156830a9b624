/*
 * Runs the Household plug-in with release Statistical, both inside and outside a building, and
 * checks where the households land, how they are numbered and what they inherit. GridRun.DATA
 * serves as both data files, so appliance counts are fixed.
 */
package profiler.electrical.grid.plugins.Household_Statistical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static profiler.electrical.grid.core.GridRun.DATA;
import static profiler.electrical.grid.core.GridRun.all;
import static profiler.electrical.grid.core.GridRun.first;
import static profiler.electrical.grid.core.GridRun.run;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Household_StatisticalTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Both data-file attributes point at the same test file, and the string starts with a space so
	 * it can be pasted straight after the other attributes.
	 */
	private static final String FILES = " hDatFile=\"" + DATA + "\" pcDatFile=\"" + DATA + "\"";

	@Test
	public void addsHouseholdsToTheBuildingThatHoldsIt() throws Exception {
		Document out = run(folder, "<grid><buildingfull id=\"b1\"><profiler-Household release=\"Statistical\" householdCount=\"2\" socialGroup=\"all\" areaFloor=\"70\"" + FILES + "/></buildingfull></grid>");
		NodeList households = all(out, "householdfull");
		assertEquals(2, households.getLength());
		for (int i = 0; i < 2; i++) {
			Element household = (Element) households.item(i);
			assertEquals("b1", ((Element) household.getParentNode()).getAttribute("id"));
			// Ids are the building id plus hh plus a count from 1 in document order, e.g. b1hh1
			// and b1hh2.
			assertEquals("b1hh" + (i + 1), household.getAttribute("id"));
			int persons = Integer.parseInt(household.getAttribute("personCount"));
			// Only a range is checked, so the person count may differ from run to run within 2 to
			// 4.
			assertTrue(persons >= 2 && persons <= 4);
			assertEquals("70", household.getAttribute("areaFloor"));
			assertEquals(1, household.getElementsByTagName("powerbusfull").getLength());
		}
	}

	@Test
	public void outsideABuildingBuildsANewOneForOneHousehold() throws Exception {
		// An empty householdCount and no areaFloor test the defaults. The existing building old
		// shows that a profiler element outside any buildingfull is not put into it.
		Document out = run(folder, "<grid><buildingfull id=\"old\"/><profiler-Household release=\"Statistical\" householdCount=\"\"" + FILES + "/></grid>");
		Element building = (Element) first(out, "outdoorfull").getElementsByTagName("buildingfull").item(0);
		// With one buildingfull already in the grid, the new building is expected under
		// outdoorfull with id building2, holding its own power bus as a direct child.
		assertEquals("building2", building.getAttribute("id"));
		assertEquals(building, building.getElementsByTagName("powerbusfull").item(0).getParentNode());
		assertEquals(1, all(out, "householdfull").getLength());
		Element household = first(out, "householdfull");
		assertEquals("building2hh1", household.getAttribute("id"));
		// 60 is the floor area given to the household when the profiler element sets none.
		assertEquals("60", household.getAttribute("areaFloor"));
		assertEquals(3, all(out, "fridgefull").getLength());
		assertEquals(0, all(out, "ovenfull").getLength());
	}
}
