/*
 * Checks the installed power that the Lighting plug-in with release Jenny writes for a 15 m2 room,
 * both with default attributes and with a labelling class.
 */
package profiler.electrical.grid.plugins.Lighting_Jenny;

import static org.junit.Assert.assertEquals;
import static profiler.electrical.grid.core.GridRun.all;
import static profiler.electrical.grid.core.GridRun.first;
import static profiler.electrical.grid.core.GridRun.run;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class Lighting_JennyTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** 300 lx over 15 m2 with usage factor 0.42 and maintenance factor 0.7. */
	private static final double LUMENS = 300 * 15 / (0.7 * 0.42);

	/**
	 * Each call runs a fresh grid holding one room of 15 m2 and 2.5 m height. The extra attributes
	 * are pasted onto the profiler element.
	 */
	private double installedPower(String attributes) throws Exception {
		Document out = run(folder, "<grid><roomfull areaFloor=\"15\" height=\"2.5\"><profiler-Lighting release=\"Jenny\" behavior=\"b\"" + attributes + "/></roomfull></grid>");
		assertEquals(1, all(out, "lightingFull").getLength());
		return Double.parseDouble(first(out, "lightingFull").getAttribute("installedPower"));
	}

	@Test
	public void defaultsGiveClassAOtherLamps() throws Exception {
		assertEquals(187.3, installedPower(""), 0.05);
	}

	@Test
	public void labellingScalesTheReferenceWattage() throws Exception {
		// For class B, LUMENS is 4500 / 0.294, about 15306 lm. Then 0.88 × 123.7 plus 0.049 ×
		// 15306 gives about 858.9, and times 0.42 that is about 360.7 W.
		assertEquals(0.42 * (0.88 * Math.sqrt(LUMENS) + 0.049 * LUMENS), installedPower(" labelling=\"B\""), 1e-9);
		// An unknown class gives the same 187.3 W as leaving labelling out.
		assertEquals(187.3, installedPower(" labelling=\"unknown\""), 0.05);
	}
}
