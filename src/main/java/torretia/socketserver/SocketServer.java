/*
 * Base for pluggable service logic: a container injects itself through setContainer and calls
 * doService with each accepted socket and its streams. Log calls are forwarded to that container.
 */
package torretia.socketserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 *  この抽象クラスは、SocketServerContainerクラスのサービスを実装します。
 * 
 * 
**/
public abstract class SocketServer {

	protected SocketServerContainer container = null;
	
	protected void setContainer(SocketServerContainer cont) {
		this.container = cont;
	}
	
	protected SocketServerContainer getContainer() {
		return container;
	}

	/**
	 * 各容器にログを追加する。
	**/
	public void addLog(String log) {
		// Throws NullPointerException if no container has been set yet.
		container.addLog(log);
	}

	/**
	 * 各容器にエラーログを追加する。
	 * 
	**/
	public void addErrorLog(String log) {
		container.addErrorLog(log);
	}	
	
	public abstract void doService(Socket soc, InputStream in, OutputStream out) throws IOException;

}
