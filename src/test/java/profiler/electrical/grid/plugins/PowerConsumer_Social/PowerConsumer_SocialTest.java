/*
 * Checks what the PowerConsumer plug-in with release Social makes of each powerconsumer kind
 * inside a householdfull. It covers counted appliances, a titled tool, lighting and radiators
 * passed on to other plug-ins, and unknown kinds that are dropped.
 */
package profiler.electrical.grid.plugins.PowerConsumer_Social;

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

public class PowerConsumer_SocialTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds one profiler-PowerConsumer element that reads GridRun.DATA for the social group all.
	 * The caller adds the powerconsumer attribute and any extra attributes.
	 */
	private static String consumer(String powerconsumer) {
		return "<profiler-PowerConsumer release=\"Social\" pcDatFile=\"" + DATA + "\" socialGroup=\"all\" " + powerconsumer + "/>";
	}

	@Test
	public void makesCountedAppliancesAndTheToolWithItsTitle() throws Exception {
		// With the fixed data, the fridge element yields three fridges, and all of them carry the
		// same behavior text.
		Document out = run(folder, "<householdfull>" + consumer("powerconsumer=\"fridge\"") + consumer("powerconsumer=\"electricaltool\" title=\"iron\"") + "</householdfull>");
		NodeList fridges = all(out, "fridgefull");
		assertEquals(3, fridges.getLength());
		for (int i = 0; i < 3; i++)
			assertEquals("FridgeFullBehavior@@30", ((Element) fridges.item(i)).getElementsByTagName("behavior").item(0).getTextContent());
		assertEquals(1, all(out, "electricaltoolfull").getLength());
		Element tool = first(out, "electricaltoolfull");
		assertEquals("iron", tool.getElementsByTagName("title").item(0).getTextContent());
		// The tool's title comes from the profiler element's title attribute, and its installed
		// power is written with its unit.
		assertEquals("1200 W", tool.getAttribute("installedPower"));
	}

	@Test
	public void handsLightingToJennyAndRadiatorToArea() throws Exception {
		// The householdfull's areaFloor of 20 is the only area in the grid, so the lighting figure
		// checked below rests on it.
		Document out = run(folder, "<householdfull areaFloor=\"20\">" + consumer("powerconsumer=\"lighting\"") + consumer("powerconsumer=\"radiator\"") + "</householdfull>");
		// Lighting_Jenny's figure for 20 m2 (about 20408 lm), not Lighting_Izaskun's four lamps.
		assertEquals(244.49, Double.parseDouble(first(out, "lightingFull").getAttribute("installedPower")), 0.01);
		assertTrue(all(out, "radiatorFull").getLength() > 0);
	}

	@Test
	public void dropsAnUnknownApplianceAndExpandsTheRest() throws Exception {
		// The unknown toaster comes before the fridge, so the three fridges show that dropping one
		// element does not stop the others. No profiler-PowerConsumer element may be left behind.
		Document out = run(folder, "<householdfull>" + consumer("powerconsumer=\"toaster\"") + consumer("powerconsumer=\"fridge\"") + "</householdfull>");
		assertEquals(0, all(out, "toasterfull").getLength());
		assertEquals(0, all(out, "profiler-PowerConsumer").getLength());
		assertEquals(3, all(out, "fridgefull").getLength());
	}
}
