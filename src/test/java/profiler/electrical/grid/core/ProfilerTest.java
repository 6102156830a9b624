/*
 * Checks the whole run of Profiler.main through GridRun. No profiler- element may survive in the
 * written output, and an element whose plug-in class cannot be loaded is reported on standard
 * error and removed, while the elements after it are still expanded.
 */
package profiler.electrical.grid.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static profiler.electrical.grid.core.GridRun.all;
import static profiler.electrical.grid.core.GridRun.run;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ProfilerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Scans every element with the same prefix test as Profiler.nextProfiler, so it is true
	 * exactly when the main loop would still have an element to expand.
	 */
	private static boolean hasProfiler(Document doc) {
		NodeList elements = all(doc, "*");
		for (int i = 0; i < elements.getLength(); i++)
			if (elements.item(i).getNodeName().startsWith("profiler-"))
				return true;
		return false;
	}

	@Test
	public void expandsEveryProfilerElementAndWritesTheOutput() throws Exception {
		Document out = run(folder, "<grid><buildingfull id=\"b1\"><profiler-Household release=\"Statistical\" householdCount=\"1\" hDatFile=\"" + GridRun.DATA + "\" pcDatFile=\"" + GridRun.DATA + "\"/></buildingfull></grid>");
		assertFalse(hasProfiler(out));
		// The counts come from the 100-or-0 percentages in GridRun.DATA, so they do not vary
		// between runs.
		assertEquals(1, all(out, "householdfull").getLength());
		assertEquals(3, all(out, "fridgefull").getLength());
		assertEquals(1, all(out, "lightingFull").getLength());
	}

	@Test
	public void removesAnElementWithoutPluginAndGoesOn() throws Exception {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		// System.err is swapped for a buffer so the message can be read back, and the finally
		// block restores it even when the run throws.
		System.setErr(new PrintStream(err, true));
		Document out;
		try {
			out = run(folder, "<grid><room areaFloor=\"10\"><profiler-Lighting release=\"Orla\"/><profiler-Radiator release=\"Area\" behavior=\"b\"/></room></grid>");
		} finally {
			System.setErr(stderr);
		}
		// The element is named profiler-Lighting with release Orla, and no class Lighting_Orla
		// exists. The captured text is passed as the failure message so a mismatch shows what was
		// printed.
		assertTrue(err.toString(), err.toString().contains("profiler-Lighting") && err.toString().contains("Orla"));
		assertFalse(hasProfiler(out));
		assertEquals(1, all(out, "radiatorFull").getLength());
	}
}
