/*
 * Stand-in for the Palm HotSync manager's conduit API (palm.conduit), which only the Palm desktop
 * on Windows provides. A conduit names itself, runs one sync in open, and shows its settings in
 * configure.
 */
package palm.conduit;

public interface Conduit {

	String name();

	void open(SyncProperties props);

	int configure(ConfigureConduitInfo info);

}
