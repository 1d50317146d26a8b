/*
 * Keeps one ServerSocket per port in a static table, so all containers on a port accept from the
 * same socket. get opens and caches the socket on its first request for a port. closeServerSocket
 * closes and removes it, and a later get opens a fresh one. Both methods lock the class, so
 * concurrent first requests open only one socket.
 */
package torretia.socketserver;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Hashtable;

/**
 *  This class manages ServerSocket objects on ONLY a single virtual machine.
 *  
 * 
**/
class ServerSocketProvider {

	private static Hashtable table = new Hashtable();
	
	private ServerSocketProvider() {}

	/**
	 * Returns an existing ServerSocket object what is created for the given port,
	 * otherwise, creates the new ServerSocket object for the given port and return it.
	**/
	static synchronized ServerSocket get(int port) throws IOException {
		Integer key = new Integer(port);
		Object obj = table.get(key);
		if (obj != null) {
			return (ServerSocket) obj;	
		} else {
			ServerSocket ss = new ServerSocket(port);
			table.put(key, ss);
			System.out.println("ServerSocket ["+port+"] opened.");
			return ss;			
		}
	}
	
	/**
	 *  Close and remove of the ServerSocket object what is created for the given port,
	**/
	static synchronized void closeServerSocket(int port) {
		Integer key = new Integer(port);
		Object obj = table.get(key);
		if (obj != null) {
			ServerSocket ss = (ServerSocket) obj;
			try {
				ss.close();
				System.out.println("ServerSocket ["+port+"] closed.");
			} catch (IOException ioe) {
				// A failed close is only reported; the entry is still removed below.
				System.err.println(ioe);
			}
			ss = null;
			table.remove(key);
		}
	}
}
