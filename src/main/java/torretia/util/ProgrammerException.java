/*
 * Unchecked exception carrying only a message, thrown by DomTool.setChildTextNodeValue.
 */
package torretia.util;

public class ProgrammerException extends RuntimeException
{
	public ProgrammerException( String message )
	{
		super( message );
	}
}
