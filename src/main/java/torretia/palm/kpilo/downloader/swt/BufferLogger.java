/*
 * Collects formatted log lines in an in-memory queue instead of writing them, so another thread
 * can drain them oldest first with pop.
 */
package torretia.palm.kpilo.downloader.swt;

import java.util.ArrayList;

import torretia.palm.kpilo.Logger;

public class BufferLogger extends Logger	{
	private ArrayList list = new ArrayList();

	public BufferLogger( String name )	{
		super( name );
	}

	/**
	 * Returns null once the queue is empty; synchronized with print so that adds and removes never
	 * interleave.
	 */
	synchronized public String pop()	{
		if( list.size() == 0 ) return null;
		return (String) list.remove( 0 );
	}


	synchronized public void print( int level, Object message )	{
		String tmp = "[" + express( level ) + ":" + name + "] " + message;
		list.add( tmp );
	}

}
