/*
 * Stand-in for the Palm HotSync manager's conduit API (palm.conduit): what the manager tells a
 * conduit about the sync it starts. The manager sets these fields before calling open.
 */
package palm.conduit;

public class SyncProperties {

	/** Sync action chosen for this conduit, e.g. 3 for PC to Handheld, 6 for Do Nothing. */
	public int syncType;

	/** HotSync name of the user being synchronized. */
	public String userName;

	/** The conduit's folder inside that user's directory. */
	public String pathName;

}
