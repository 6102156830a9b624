package profiler.electrical.grid.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs a grid through the program as a user does: the grid is written to a file, Profiler.main
 * expands it to an output file, and the output file is read back.
 */
public class GridRun {
	/** A data file whose percentages are 100 or 0, so that results are fixed. */
	public static final String DATA = "src/test/resources/socialgroups.xml";

	public static Document run(TemporaryFolder folder, String grid) throws IOException {
		File in = folder.newFile();
		File out = new File(folder.getRoot(), "out.xml");
		Files.writeString(in.toPath(), grid);
		Profiler.main(new String[]{in.getPath(), out.getPath()});
		return XMLHandler.openDocument(out.getPath());
	}

	public static Element first(Document doc, String name) {
		return (Element) doc.getElementsByTagName(name).item(0);
	}

	public static NodeList all(Document doc, String name) {
		return doc.getElementsByTagName(name);
	}
}
