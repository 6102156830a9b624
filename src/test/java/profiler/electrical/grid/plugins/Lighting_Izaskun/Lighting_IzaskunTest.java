/*
 * Checks the installed power that the Lighting plug-in with release Izaskun writes for rooms of
 * several titles and sizes, with title, areaFloor and height given on the enclosing roomfull.
 */
package profiler.electrical.grid.plugins.Lighting_Izaskun;

import static org.junit.Assert.assertEquals;
import static profiler.electrical.grid.core.GridRun.all;
import static profiler.electrical.grid.core.GridRun.first;
import static profiler.electrical.grid.core.GridRun.run;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Lighting_IzaskunTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void defaultBedroomNeedsOneLamp() throws Exception {
		// Empty areaFloor and height with a lower-case title test the figure used when the room
		// gives no sizes. The value is compared as the exact string written.
		Document out = run(folder, "<roomfull title=\"bedroom\" areaFloor=\"\" height=\"\"><profiler-Lighting release=\"Izaskun\" behavior=\"b\"/></roomfull>");
		assertEquals("192.6", first(out, "lightingFull").getAttribute("installedPower"));
	}

	@Test
	public void eachTitleUsesItsOwnRow() throws Exception {
		String rooms = "";
		// The four rooms stand side by side in one grid, so the lightingFull elements are read
		// back in the same order as the titles.
		for (String title : new String[]{"Corridor", "Livingroom", "RestRoom", "PlaygroundStorage"}) {
			rooms += "<roomfull title=\"" + title + "\"><profiler-Lighting release=\"Izaskun\" behavior=\"b\"/></roomfull>";
		}
		Document out = run(folder, "<grid>" + rooms + "</grid>");
		// 13 corridor lamps of 70 W, 3 living room and 3 rest room lamps of 70 W, 6 storage lamps of 38 W; each times 1.8
		double[] expected = {1638, 378, 378, 410.4};
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], Double.parseDouble(((Element) all(out, "lightingFull").item(i)).getAttribute("installedPower")), 1e-9);
		}
	}

	@Test
	public void smallRoomHasOneLamp() throws Exception {
		// A 5 m2 room gives 126.0, which under the factor of 1.8 used above is a single 70 W lamp.
		Document out = run(folder, "<roomfull title=\"bathroom\" areaFloor=\"5\" height=\"\"><profiler-Lighting release=\"Izaskun\" behavior=\"b\"/></roomfull>");
		assertEquals("126.0", first(out, "lightingFull").getAttribute("installedPower"));
	}
}
