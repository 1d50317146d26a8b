/*
 * Command-line launcher that reads a server class name, a port and an optional container count,
 * then starts containers through Controller. It then reads single-character commands from standard
 * input. The commands report the container count, run garbage collection, print memory, add one
 * container on the same port, or stop all containers and end the loop. Carriage returns and
 * newlines are skipped so line-buffered console input works.
 */
package torretia.socketserver;

/**
 *  This class is the "Execute Class" for SocketServer<br />
 *  <br />
 *  Usage: java torretia.socketserver.Execute Server Port [Sockets]<br />
 *  <br />
 *  Server   : Class Name of the SocketServer<br />
 *  Port     : Port Number of the Server<br />
 *  Sockets  : Quantity of prepaired Socket [3]<br />
 *
 * <pre>
 *		The ServerSocketProvider has maintained the ServerSocket object
 *		with the singleton pattern.
 *		So the given both ports and server class are the same, 
 *		only Sockets parameter is enable.
 *		
 *		The ServerSocket is closed when all SocketServerContainer instances 
 *		are terminated.
 * 
**/
public class Execute {

	private final static String CLASS = Execute.class.getName();
	
	public static void main(String[] args) throws Exception {
		// Two arguments use the default of 3 containers and three take the count from the third;
		// any other count prints usage. A non-numeric port or count throws NumberFormatException
		// out of main.
		if ((2 <= args.length) && (args.length <= 3)) {
			if (args.length == 2) {
				int port = Integer.parseInt(args[1]);
				int qty = 3;
				execute(port, qty, args[0]);
				prompt(port, args[0]);
			} else if (args.length == 3) {
				int port = Integer.parseInt(args[1]);
				int qty = Integer.parseInt(args[2]);
				execute(port, qty, args[0]);			
				prompt(port, args[0]);
			}
		} else {
			//  Displays usage message and Copyright notice.
			System.out.println("Usage: java "+CLASS+" Server Port [Sockets]");
			System.out.println("  Server   : Class Name of the SocketServer");
			System.out.println("  Port     : Port Number of the Server");
			System.out.println("  Sockets  : Quantity of prepaired Socket [3]");
			System.out.println();
			System.out.println("SocketServer version 20021007");
			System.out.println("Copyright (C) 2002  Sample Author");
			System.out.println("");
			System.out.println("SocketServer comes with ABSOLUTELY NO WARRANTY; for details");
			System.out.println("see attached \"license.txt\".  This is free software, and you");
			System.out.println("are welcome to redistribute it under GNU GPL.");
		}
	}
	
	public static void execute(int port, int qty, String clazz) throws Exception {
		Controller.start(port, qty, clazz);
	}
	
	public static void prompt(int port, String clazz) throws Exception {
		int ch;
		// System.in.read returns one byte at a time, so a typed "c" plus Enter is handled as 'c'
		// and then '\n'. End of input (-1) leaves the loop without stopping the servers.
		while((ch = System.in.read()) != -1) {
			if ((ch == 'h') || (ch == '?')) {
				printHelp();
			} else if (ch == 'c') {
				System.out.println(Controller.getContainerCount() + " servers are running.");				
			} else if (ch == 'g') {
				System.gc();
			} else if (ch == 'm') {
				printMemoryStatus();
			} else if (ch == 's') {
				// ServerSocketProvider hands the new container the ServerSocket already open on
				// this port, so it joins the others accepting on it.
				execute(port, 1, clazz);
			} else if (ch == 'x') {
				Controller.stop();
				break;
			} else if ((ch != '\r') && (ch != '\n')) {
				System.out.println("Error: Invalid command.");
			}
		}
	}
	
	private static void printHelp() {
		System.out.println("c: show qty of existing server");
		System.out.println("g: garbage collection");
		System.out.println("h: show this message");
		System.out.println("m: print memory status");
		System.out.println("s: start one supplementary server");
		System.out.println("x: stop this server");		
	}

	private static void printMemoryStatus() {
		System.out.println("Memory status: "+Runtime.getRuntime().freeMemory()+" free / "+Runtime.getRuntime().totalMemory()+" total");
	}
}
