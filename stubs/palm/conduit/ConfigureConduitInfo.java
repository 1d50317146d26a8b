/*
 * Stand-in for the Palm HotSync manager's conduit API (palm.conduit): the sync choice the manager
 * hands to a conduit's configure, and reads back afterwards.
 */
package palm.conduit;

public class ConfigureConduitInfo {

	/** Action for the next sync. */
	public int syncNew;

	/** Action kept as the default for later syncs. */
	public int syncPermanent;

	/** 1 when syncNew was made the permanent default. */
	public int syncPref;

}
