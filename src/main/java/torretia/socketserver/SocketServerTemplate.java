/*
 * Thread that accepts one client at a time from the shared ServerSocket for its port, runs the
 * subclass's doService, then closes the streams and socket. Flags record which resources are open,
 * so repeated closes do nothing. terminate closes the resources and sets the stop flag. The loop
 * then ends once the current service or accept fails.
 */
package torretia.socketserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 *  This class is a Template Class.
 * 
 * <pre>
**/
public abstract class SocketServerTemplate extends Thread {

	/**
	 * All flags start true (closed), so closeResources before any connection does nothing.
	 */
	private volatile boolean isTerminated = true;
	private boolean isInputStreamClosed = true;
	private boolean isOutputStreamClosed = true;
	private boolean isSocketClosed = true;

	protected InputStream in = null;
	protected OutputStream out = null;
	protected Socket soc = null;
	
	protected int name = 0;
	protected int port = 9999;
	
	public SocketServerTemplate(int port, int name) {
		this.name = name;
		this.port = port;
	}
	
	public abstract void doService() throws IOException;


	/**
	 *  各容器にログを追加する。<br />
	 * 
	**/	
	public abstract void addLog(String log);

	
	/**
	 *  各容器にエラーログを追加する。<br />
	 * 
	**/	
	public abstract void addErrorLog(String errorlog);

	
	/**
	 * [Never edit this method]<br />
	 * 
	**/	
	public void run() {
		isTerminated = false;
	    while (!isTerminated) {
			try {
				waitForClient();
				doService();
				// Normal end of a connection: resources close and the loop waits for the next
				// client.
				closeResources();
				addLog("Client disconnected.");
			} catch (IOException ioe) {
				// After terminate, this exception comes from resources closed on purpose, so
				// nothing is logged, nothing is closed again, and the loop exits.
				if (!isTerminated) {
					closeResources();
					addLog("Client disconnected due to the accident.");
				}
			} catch (RuntimeException re) {
				// A failure of the plugged-in service closes this client's resources and the loop
				// goes on; one before any client connected still ends the thread.
				if (isSocketClosed) {
					throw re;
				}
				closeResources();
				addErrorLog(re.toString());
			}
		}
	}
	
	/**
	 * Terminate the SocketServerThread.<br />
	 * <br />
	 *   Close all Streams & the Socket, and terminate the ServerThread.<br />
	 *   The ServerSocket object is surviving.
	 * 
	**/		
	public void terminate() {
		// Closing the client socket breaks a doService blocked on its streams. A thread blocked in
		// accept keeps waiting until closeServerSocket.
		closeResources();
		isTerminated = true;	
		addLog("Terminated by other thread.");
	}
	
	/**
	 *  Close ServerSocket.<br />
	 *  <br />
	 *  The server is unable to listen and accept a connection from the client.
	 * 
	**/	
	public void closeServerSocket() {
		ServerSocketProvider.closeServerSocket(port);
	}
	
	/*==========================================================================
	 * Private Methods
	==========================================================================*/
	private void waitForClient() throws IOException {
		ServerSocket ss;
		// Checked under the provider's lock, so no fresh ServerSocket is opened for a port that
		// stop has already closed after terminating this thread.
		synchronized (ServerSocketProvider.class) {
			if (isTerminated) {
				throw new IOException("Terminated.");
			}
			ss = ServerSocketProvider.get(port);
		}
		// Blocks until a client connects; containers sharing this ServerSocket each receive
		// different connections.
		soc = ss.accept();
	    	// Each flag clears right after its resource is obtained, so a failure part way through
	    	// closes only what was opened.
	    	isSocketClosed = false;

	    in = soc.getInputStream();
	    	isInputStreamClosed = false;

	    out = soc.getOutputStream();
	    	isOutputStreamClosed = false;

	    addLog("Client connected. (" + soc.getInetAddress().getHostAddress() + ":" + soc.getPort() + ")");
	}


	private synchronized void closeResources() {
		closeInputStream();
		closeOutputStream();
		closeSocket();
	}


	private void closeInputStream() {
		try {
			if (!isInputStreamClosed) {
			in.close();
				in = null;
				isInputStreamClosed = true;
			}
		} catch (IOException ioe) {
			addErrorLog(ioe.toString());
		} catch (NoSuchMethodError nsme) {
			addErrorLog(nsme.toString());
		}
	}


	private void closeOutputStream() {
		try {
			if (!isOutputStreamClosed) {
				out.close();
				out = null;
				isOutputStreamClosed = true;
			}
		} catch (IOException ioe) {
			addErrorLog(ioe.toString());
		} catch (NoSuchMethodError nsme) {
			addErrorLog(nsme.toString());
		}
	}


	private void closeSocket() {
		try {
			if (!isSocketClosed) {
				soc.close();
				soc = null;
				isSocketClosed = true;
			}
		} catch (IOException ioe) {
			addErrorLog(ioe.toString());
		}
	}
	
}
