/*
 * Stand-in for the Palm HotSync manager (part of the palm.conduit host stand-in): plays its part
 * for one user. It creates the conduit, lets the user configure it, then runs one sync with the
 * action chosen. The user's directory is the second argument, or by default the one the off-Windows
 * torretia.palm.dll.UserData gives (<current directory>/<user>); the conduit gets the folder
 * "KPilo" inside it as its path, so KPiloCond, lacking HotSync, reads KPiloConf.xml from the
 * directory above the user's.
 *
 * Usage: java palm.conduit.HotSyncExample user [userDirectory]
 */
package palm.conduit;

import java.io.File;

import torretia.palm.dll.UserData;
import torretia.palm.kpilo.conduit.KPiloCond;

public class HotSyncExample {

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.out.println("Usage: java " + HotSyncExample.class.getName() + " user [userDirectory]");
			return;
		}
		String user = args[0];
		File userDir = new File(args.length > 1 ? args[1] : UserData.getUserDirectory(user));
		File conduitDir = new File(userDir, "KPilo");
		conduitDir.mkdirs();

		Conduit conduit = new KPiloCond();
		System.out.println("Conduit: " + conduit.name());

		ConfigureConduitInfo info = new ConfigureConduitInfo();
		info.syncNew = 3;
		info.syncPermanent = 3;
		conduit.configure(info);
		System.out.println("Sync action: " + info.syncNew + " (default " + info.syncPermanent + ")");

		// The manager hands names over as native (Windows-31J) bytes, one char per byte.
		SyncProperties props = new SyncProperties();
		props.syncType = info.syncNew;
		props.userName = new String(user.getBytes("Windows-31J"), "8859_1");
		props.pathName = new String(conduitDir.getAbsolutePath().getBytes("Windows-31J"), "8859_1");
		conduit.open(props);
	}

}
