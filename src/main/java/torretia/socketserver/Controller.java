/*
 * Starts and stops groups of SocketServerContainer threads, keeping every started container in one
 * static array. Each start makes qty instances of the given SocketServer class and wraps each in a
 * container. Containers are numbered after those already held, then started and appended to the
 * array. stop terminates every container first and only then closes their server sockets.
 */
package torretia.socketserver;

/**
 *  ServerController<br />
 *
 * <pre>
**/
public class Controller {

	private static SocketServerContainer[] container = null;
	
	/**
	 *  å„Xå¤§é™è©°Burgerã€‚
	 * 
	**/
	public static void start(int port, int qty, String socketServerClassName) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		Class socketServer = Class.forName(socketServerClassName);
		start(port, qty, socketServer);
	}
	
	public static void start(int port, int qty, Class socketServer) throws InstantiationException, IllegalAccessException {
		SocketServerContainer[] cont = new SocketServerContainer[qty];
		for (int i=0; i<qty; i++) {
			SocketServer server = (SocketServer) socketServer.newInstance();
			// The count stays fixed during the loop because the array is replaced afterwards: with
			// 3 held, a batch of 2 is numbered 3 and 4.
			cont[i] = new SocketServerContainer(port, i + getContainerCount(), server);
			cont[i].start();
		}
		if (container != null) {
			SocketServerContainer[] oldcont = container;
			SocketServerContainer[] newcont = new SocketServerContainer[oldcont.length + cont.length];
			for (int i=0; i<oldcont.length; i++) {
				newcont[i] = oldcont[i];
			}
			for (int i=0; i<cont.length; i++) {
				newcont[i + oldcont.length] = cont[i];
			}
			container = newcont;
		} else {
			container = cont;	
		}
	}

	/**
	 *  åŠç¸¦å›³Burgerã€‚
	**/
	public static void stop() {
		for (int i=0; i<container.length; i++) {
			container[i].terminate();
		}
		// Every thread is flagged terminated before any socket closes, so the accept failure each
		// thread then hits is not logged as an accident. Later calls for the same port find no
		// entry and do nothing.
		for (int i=0; i<container.length; i++) {
			container[i].closeServerSocket();	
		}
	}

	public static int getContainerCount() {
		if (container == null) return 0;
		return container.length;	
	}

}
