/*
 * Turns an OPML 1.0 document read from a stream into a KpcUser, adding one site for each outline
 * of type rss at any depth. getUserConf parses the stream held since construction, checks the
 * version and walks the body's top-level outlines. addSite recurses into each outline's children
 * before handling the outline itself.
 */
package torretia.palm.kpilo.converter;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import torretia.palm.kpilo.config.KpcSite;
import torretia.palm.kpilo.config.KpcUser;
import torretia.palm.kpilo.editor.swt.DataProducer;
import torretia.palm.kpilo.opml10.Opml10Opml;
import torretia.palm.kpilo.opml10.Opml10Outline;

import org.xml.sax.SAXException;

/**
 * converter from OPML to KpcUser
 *
 */
public class OPMLConverter
{
	InputStream stream_;
	
	public OPMLConverter(InputStream stream )
	{
		stream_ = stream;
	}
	
	public KpcUser getUserConf() throws SAXException, IOException, ParserConfigurationException
	{
		KpcUser user = DataProducer.createUser( "OPML" );

		Opml10Opml opml = new Opml10Opml( stream_ );
		
		if( opml == null )
		{
			throw new RuntimeException( "Not valid OPML format" );
		}
		// Any version value other than 1.0 is rejected with a RuntimeException.
		if( opml.getVersion( 1.0f ) != 1.0f )
		{
			throw new RuntimeException( "Not Version 1.0" );
		}
		
		for( int i = 0; i < opml.getBody().sizeOutline(); ++i )
		{
			addSite( user, opml.getBody().getOutline( i ) );
		}
		
		return user;
	}
	
	private void addSite( KpcUser user, Opml10Outline outline )
	{
		// Children are visited first, so a nested feed is added before its parent outline's own
		// feed.
		for( int i = 0; i < outline.sizeOutline(); ++i )
		{
			addSite( user, outline.getOutline( i ) );
		}
		
		// The type match ignores case, so RSS also counts.
		if( "rss".equalsIgnoreCase( outline.getType() ) )
		{
			String title = outline.getTitle();
			if( title == null )
			{
				// A feed without a title still gets a site, under this placeholder name.
				title = "NO_TITLE";
			}
			
			String url = outline.getXmlUrl();
			
			// Create KpcSite
			KpcSite site = DataProducer.createSite( 0 );
			site.setType( "rss" );
			site.setName( title );
			site.getPage().setURL( url );
			
			// Add to KpcUser
			user.addSite( site );
		}
	}
}
