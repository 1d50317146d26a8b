/*
 * Stand-in for the Palm HotSync manager's conduit API (palm.conduit): the HotSync log. Here each
 * entry goes to the console.
 */
package palm.conduit;

public class Log {

	public static void startSync() {
		System.out.println("HotSync: sync started");
	}

	public static void out(String message) {
		System.out.println(message);
	}

	public static void endSync() {
		System.out.println("HotSync: sync completed");
	}

	public static void abortSync() {
		System.out.println("HotSync: sync aborted");
	}

}
