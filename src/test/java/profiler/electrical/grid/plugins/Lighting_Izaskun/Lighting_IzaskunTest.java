package profiler.electrical.grid.plugins.Lighting_Izaskun;

import static org.junit.Assert.assertEquals;
import static profiler.electrical.grid.core.GridRun.first;
import static profiler.electrical.grid.core.GridRun.run;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class Lighting_IzaskunTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void defaultBedroomNeedsOneLamp() throws Exception {
		Document out = run(folder, "<roomfull title=\"bedroom\" areaFloor=\"\" height=\"\"><profiler-Lighting release=\"Izaskun\" behavior=\"b\"/></roomfull>");
		assertEquals("192.6", first(out, "lightingFull").getAttribute("installedPower"));
	}
}
