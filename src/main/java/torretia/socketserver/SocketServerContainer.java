/*
 * Binds a SocketServer to a worker thread, passing each connection's socket and streams to it and
 * printing logs prefixed with the container number.
 */
package torretia.socketserver;

import java.io.IOException;

public class SocketServerContainer extends SocketServerTemplate {

 	private SocketServer server = null;
	
	SocketServerContainer(int port, int name, SocketServer server) {
		super(port, name);
		// Linked before the thread starts so the server's log calls reach this container.
		server.setContainer(this);
		this.server = server;
	}

	public void doService() throws IOException {
		server.doService(soc, in, out);
	}

	public void addLog(String log) {
		System.out.println("["+name+"] "+log);
	}

	public void addErrorLog(String log) {
		System.err.println("["+name+"] "+log);
	}

}
