/*
 * Checks the radiators that the Radiator plug-in with release Area places in a room, sized from
 * the room's areaFloor. The behavior attribute is passed through unchanged.
 */
package profiler.electrical.grid.plugins.Radiator_Area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static profiler.electrical.grid.core.GridRun.all;
import static profiler.electrical.grid.core.GridRun.first;
import static profiler.electrical.grid.core.GridRun.run;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Radiator_AreaTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs one room of the given floor area holding a single profiler-Radiator element.
	 */
	private Document radiators(String areaFloor) throws Exception {
		return run(folder, "<room areaFloor=\"" + areaFloor + "\"><profiler-Radiator release=\"Area\" behavior=\"RadiatorFullBehavior@@30\"/></room>");
	}

	@Test
	public void smallRoomGetsOneSmallRadiator() throws Exception {
		Document out = radiators("10");
		// Ten square metres is met by exactly one radiator of the smallest size, 750 W, which
		// covers 10.
		assertEquals(1, all(out, "radiatorFull").getLength());
		Element radiator = first(out, "radiatorFull");
		assertEquals("750 W", radiator.getAttribute("installedPower"));
		assertEquals("RadiatorFullBehavior@@30", radiator.getElementsByTagName("behavior").item(0).getTextContent());
	}

	@Test
	public void coveredAreasAddUpToTheFloorArea() throws Exception {
		// Gives the area each radiator size covers, in the units of areaFloor. The keys must match
		// installedPower exactly, or get returns null and the unboxing in the sum fails.
		Map<String, Integer> covers = Map.of("750 W", 10, "1000 W", 15, "1500 W", 25, "2000 W", 35);
		NodeList list = all(radiators("1000"), "radiatorFull");
		int covered = 0;
		for (int i = 0; i < list.getLength(); i++)
			covered += covers.get(((Element) list.item(i)).getAttribute("installedPower"));
		// The covered areas must reach the floor area and overshoot it by less than 35, the
		// largest cover. For 1000 m2 that means a total from 1000 to 1034.
		assertTrue("covered " + covered, covered >= 1000 && covered < 1035);
	}
}
