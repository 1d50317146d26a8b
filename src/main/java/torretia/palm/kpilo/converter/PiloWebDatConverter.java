/*
 * Reads a PiloWeb or PiloWeb Pro .dat file line by line and turns it into a KpcUser whose settings
 * are fresh defaults and whose sites come from the file. All parsing happens in the constructor.
 * init checks the header line and reads a site count; for each site it then expects a separator
 * line, the site's fields at fixed line positions, and another separator. Every read goes through
 * readLine, which also stores the line in a field that checkSectionSeparator tests. Format errors
 * raise RuntimeException, and bad counts raise NumberFormatException.
 */
package torretia.palm.kpilo.converter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.StringTokenizer;

import torretia.palm.kpilo.config.KpcGeneralSetting;
import torretia.palm.kpilo.config.KpcHotSyncMode;
import torretia.palm.kpilo.config.KpcLink;
import torretia.palm.kpilo.config.KpcManualMode;
import torretia.palm.kpilo.config.KpcPage;
import torretia.palm.kpilo.config.KpcReplace;
import torretia.palm.kpilo.config.KpcSite;
import torretia.palm.kpilo.config.KpcUser;

public class PiloWebDatConverter
{
	//////////////////////////////////////////////////////
	// Constants
	//
	private static final boolean PILOWEBPRO_SUPPORTED = true;
	private static final String DAT_VERSION_PILOWEB = "PiloWebDat20";
	private static final String DAT_VERSION_PILOWEBPRO = "PiloWebDat48";
	private static final String SEPARATOR = "----------------";

	private static final String EXCEPITON_FORMAT_INVALID = "Invalid Format";
	private static final String EXCEPITON_FORMAT_UNSUPPORTED = "Unsupported Format";
	
	/**
	 * Created in the constructor and filled by init; the getter hands out this same object.
	 */
	private KpcUser userConf = null;
	public KpcUser getUserConf()
	{
		return userConf;
	}
	
	//////////////////////////////////////////////////////////
	// Members
	//
	private BufferedReader reader = null;
	/**
	 * Holds the last line read, or null at the end of input; readLine and checkSectionSeparator
	 * share it.
	 */
	private String line = null;
	/**
	 * Characters that escapeMetaCharacter prefixes with a backslash so they count as literal text
	 * in a regular expression.
	 */
	private static final String META_CHAR = "{}[]()^$.|*+?\\";
	
	
	private String readLine()
		throws IOException
	{
		line = reader.readLine();
		return line;
	}
	
	public PiloWebDatConverter( Reader reader )
		throws IOException
	{
		this.reader = new BufferedReader( reader );
		
		// Create default UserConf
		userConf = new KpcUser();
		userConf.setGeneralSetting( new KpcGeneralSetting() );
		userConf.setHotSyncMode( new KpcHotSyncMode() );
		userConf.setManualMode( new KpcManualMode() );
		
		userConf.setName( "PiloWebDat" );
		
		init();
	}
	
	private void init()
		throws IOException
	{
		// Empty input makes header null, and the equals call below then throws.
		String header = readLine();
		
		if( header.equals( DAT_VERSION_PILOWEB ) )
		{
			// this is PiloWeb Dat format
			int siteCount = Integer.parseInt( readLine() );
			// Each site is framed on both sides, so two separator lines sit between neighbouring
			// sites: with a count of 2 the order is separator, site, separator, separator, site,
			// separator.
			for( int i = 0; i < siteCount; ++i )
			{
				checkSectionSeparator();
				readOldDat();
				checkSectionSeparator();
			}
		}
		else if( header.equals( DAT_VERSION_PILOWEBPRO ) )
		{
			if( PILOWEBPRO_SUPPORTED )
			{
				// this is PiloWeb Pro Dat format
				int siteCount = Integer.parseInt( readLine() );
				for( int i = 0; i < siteCount; ++i )
				{
					checkSectionSeparator();
					readNewDat();
					checkSectionSeparator();
				}
			}
			else
			{
				throw new RuntimeException( DAT_VERSION_PILOWEBPRO + " is Unsupported Format" );
			}
		}
		else
		{
			throw new RuntimeException( EXCEPITON_FORMAT_UNSUPPORTED );
		}
	}
	
	private void checkSectionSeparator()
		throws IOException
	{
		readLine();
		// Any other text raises an Invalid Format RuntimeException; at the end of input, line is
		// null and the equals call throws instead.
		if( !line.equals( SEPARATOR ) )
		{
			throw new RuntimeException( EXCEPITON_FORMAT_INVALID );
		}
	}
	
	private void readOldDat()
		throws IOException
	{
		KpcSite site = _readOldDat();
		userConf.addSite( site );
	}
	
	/**
	 * Reads a PiloWeb Pro site entry: the PiloWeb fields followed by
	 * the extended fields and the replace script lines.
	 */
	private void readNewDat()
		throws IOException
	{
		// A Pro entry starts with the same 32 lines as a PiloWeb entry and then adds the fields
		// read below.
		KpcSite site = _readOldDat();
		readLine();	// ignore
		readLine();	// ignore
		readLine();	// ignore
		String showHref = readLine();
		
		readLine();	// ignore
		readLine();	// ignore
		
		// Number of lines to collect next; it is parsed again on each pass of the loop.
		String rightLineQty = readLine();
		StringBuffer right = new StringBuffer( 64 );
		for( int i = 0; i < Integer.parseInt( rightLineQty ); ++i )
		{
			right.append( readLine() );
		}
		
		// The line after the counted ones is normally an integer; if not, it is taken as one extra
		// line and the integer must come on the next line. For example, count 2 followed by a, b,
		// x, 5 collects a, b and x, then reads 5.
		String temp = readLine();
		try
		{
			Integer.parseInt( temp );
		}
		catch( NumberFormatException nfe )
		{
			// cannot parse as Integer, So this line is one more right alignment line
			right.append( temp );
			// the next line must be parsed as INTEGER
			String delim = readLine();
			Integer.parseInt( delim );
		}
		
		readLine();	// ignore
		
		// Number of script lines; pairs of them become replace rules.
		String lines = readLine();
		String[] script = new String[ Integer.parseInt( lines ) ];
		for( int i = 0; i < Integer.parseInt( lines ); ++i )
		{
			script[i] = readLine();
		}
		
		site.setShowLinkHref( showHref.equalsIgnoreCase( "TRUE" ) );
		
		// script[] holds pairs of elements:
		// script[2n]   = RAW_REGEXP
		// script[2n+1] = REPLACE_WORD
		
		for( int i = 0; i < script.length / 2; ++i )
		{
			KpcReplace rep = new KpcReplace();
			rep.setUseRegExp( true );
			rep.setSearch( script[i*2] );
			rep.setOutput( script[(i*2)+1] );
			site.addReplace( rep );
		}
		
		userConf.addSite( site );
	}
	
	private KpcSite _readOldDat()
		throws IOException
	{
		// Reads exactly 32 lines per entry, whether each is used or skipped, so the next read
		// starts at the right line.
		String siteName = readLine();
		String siteURL = readLine();
		readLine();	// ignore
		String cutStartWith = readLine();
		readLine();	// ignore
		String cutEndWith = readLine();
		readLine();	// ignore
		readLine();	// ignore
		String showImageAlt = readLine();
		// Search strings
		String replaceFrom1 = readLine();
		String replaceDest1 = readLine();
		String replaceFrom2 = readLine();
		String replaceDest2 = readLine();
		String replaceFrom3 = readLine();
		String replaceDest3 = readLine();
		// Line break flags
		String breakBeforeDest1 = readLine();
		String breakAfterDest1 = readLine();
		String breakBeforeDest2 = readLine();
		String breakAfterDest2 = readLine();
		String breakBeforeDest3 = readLine();
		String breakAfterDest3 = readLine();
		readLine();	// ignore
		
		String scriptFilename = readLine();
		String useLinkTrace = readLine();

		String linkMatchChar = readLine();
		String trueIfContain = readLine();

		readLine();	// ignore
		// Link search strings
		String linkCutStartWith = readLine();
		readLine();	// ignore
		String linkCutEndWith = readLine();
		readLine();	// ignore
		readLine();	// ignore
		
		KpcPage page = new KpcPage();
		// The start and end markers pass through escapeMetaCharacter, so any regex metacharacters
		// in them become literal.
		page.setEndWithByString( escapeMetaCharacter( cutEndWith ) );
		page.setExpFileByString( scriptFilename );
		page.setStartWithByString( escapeMetaCharacter( cutStartWith ) );
		page.setURLByString( siteURL );

		KpcLink link = new KpcLink();
		link.setEndWithByString( escapeMetaCharacter( linkCutEndWith ) );
		link.setExpFileByString( scriptFilename );
		link.setStartWithByString( escapeMetaCharacter( linkCutStartWith ) );
		// When the contain flag is TRUE in any case, the match text becomes the link's URL filter;
		// otherwise the filter is empty.
		if( trueIfContain.equalsIgnoreCase( "TRUE" ) )
		{
			link.setURLFilterByString( linkMatchChar );
		}
		else
		{
			link.setURLFilterByString( "" );
		}
		
		KpcSite site = new KpcSite();
		// The encoding is fixed to JISAutoDetect for every imported site.
		site.setEncodingByString( "JISAutoDetect" );
		site.setLink( link );
		site.setNameByString( siteName );
		site.setPage( page );
		site.setShowImageAltByString( showImageAlt );
		site.setTraceLinkByString( useLinkTrace );
		
		// Up to three replace rules; a pair with an empty side yields null and is skipped.
		KpcReplace rep1 = parseReplace( replaceFrom1, replaceDest1, breakBeforeDest1, breakAfterDest1 );
		if( rep1 != null )
		{
			site.addReplace( rep1 );
		}
		KpcReplace rep2 = parseReplace( replaceFrom2, replaceDest2, breakBeforeDest2, breakAfterDest2 );
		if( rep2 != null )
		{
			site.addReplace( rep2 );
		}
		KpcReplace rep3 = parseReplace( replaceFrom3, replaceDest3, breakBeforeDest3, breakAfterDest3 );
		if( rep3 != null )
		{
			site.addReplace( rep3 );
		}
		
		return site;
	}
	
	/**
	 * return NULL if search or output is zero length
	 */
	private KpcReplace parseReplace( String replaceFrom, String replaceDest, String breakBefore, String breakAfter )
	{
		// An empty search or output text gives no rule.
		if( replaceFrom.equals( "" ) || replaceDest.equals( "" ) )
		{
			return null;
		}
		String search = escapeMetaCharacter( replaceFrom );
		String output = escapeMetaCharacter( replaceDest );
		
		// Insert line breaks around the output
		if( breakBefore.equalsIgnoreCase( "TRUE" ) )
		{
			// Adds the four characters backslash, r, backslash, n rather than a real line break;
			// output x with both flags TRUE becomes \r\nx\r\n as text.
			output = "\\r\\n" + output;
		}
		if( breakAfter.equalsIgnoreCase( "TRUE" ) )
		{
			output = output + "\\r\\n";
		}
		
		KpcReplace rep = new KpcReplace();
		rep.setUseRegExp( true );
		rep.setSearch( search );
		rep.setOutput( output );
		return rep;
	}
	
	/**
	 * @param source must be unescaped String
	 */
	private String escapeMetaCharacter( String source )
	{
		StringBuffer buff = new StringBuffer();
		// With returnDelims true, each metacharacter comes back as its own one-character token
		// between runs of plain text. For example, a.b(c) gives a, ., b, (, c, ) and the result
		// a\.b\(c\).
		StringTokenizer st = new StringTokenizer( source, META_CHAR, true );
		String temp = null;
		while( st.hasMoreTokens() )
		{
			temp = st.nextToken();
			if( temp.length() == 1 && isMetaChar( temp ) )
			{
				buff.append( "\\" ).append( temp );
				continue;
			}
			buff.append( temp );
		}
		return buff.toString();
	}
	
	private boolean isMetaChar( String s )
	{
		// True only if every character is a metacharacter; the only caller passes one-character
		// tokens.
		for( int i = 0; i < s.length(); ++i )
		{
			if( !isMetaChar( s.charAt( i ) ) )
			{
				return false;
			}
		}
		return true;
	}

	private boolean isMetaChar( char c )
	{
		for( int i = 0; i < META_CHAR.length(); ++i )
		{
			if( c == META_CHAR.charAt( i ) )
			{
				return true;
			}
		}
		return false;
	}
}
