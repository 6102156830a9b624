package profiler.electrical.grid.core;

/**
 * Prints the program's messages: out to standard output, error to standard error.
 */
public class Console {
	public static void out(String message) {
		System.out.println(message);
	}

	public static void error(String message) {
		System.err.println(message);
	}
}
