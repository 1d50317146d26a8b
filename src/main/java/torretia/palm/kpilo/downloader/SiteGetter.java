/*
 * Builds a site data record from a site config by downloading the configured page and either
 * normalizing it as an RSS feed or cleaning it as HTML through a fixed chain of regular-expression
 * substitutions, and optionally following the links it finds. The static initializer loads the
 * shared search/output regex pairs and the suffix lists once from a package resource. Each
 * instance holds the config, the logger, the ruled lines and the site record that parseHtml,
 * parseRss and traceLinks fill in. getSite is the single public entry point: it decides whether to
 * skip and then dispatches by type. doBuffering supplies the raw bytes and replace applies each
 * substitution pair.
 */
package torretia.palm.kpilo.downloader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import torretia.palm.kpilo.Logger;
import torretia.palm.kpilo.config.KpcGeneralSetting;
import torretia.palm.kpilo.config.KpcReplace;
import torretia.palm.kpilo.config.KpcSite;
import torretia.palm.kpilo.converter.RSSNormalizer;
import torretia.palm.kpilo.storage.KpdLink;
import torretia.palm.kpilo.storage.KpdPage;
import torretia.palm.kpilo.storage.KpdSite;
import torretia.palm.kpilo.summary.Mss10Item;
import torretia.palm.kpilo.summary.Mss10Mss;
import torretia.text.TextMaker;
import torretia.text.TextReplacer;
import torretia.util.ByteBuffer;
import torretia.util.Cp932;
import torretia.util.ResourceBundler;
import torretia.xml.html4.Html4Reference;

import org.apache.oro.text.perl.Perl5Util;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;
import org.xml.sax.SAXException;

/**
 * {@link KpcSite サイト・コンフィグ} から
 * {@link KpdSite サイト・データ} を取得するクラス。
 */
public class SiteGetter {
	/**
	 * Classpath script that applyScript falls back to when no script file is configured or the
	 * named file does not exist.
	 */
	private static final String DEFAULT_EXP = "default.exp";

	/**
	 * Only the starting capacity of the buffer that collects downloaded lines; longer pages grow
	 * it.
	 */
	private static final int STRINGBUFFER_INIT_LENGTH = 1024;

	/**
	 * Used as the last HTML step to turn character references back into plain text; it is built
	 * from override.dtd in the static block.
	 */
	private static final Html4Reference htmlReference;

	/**
	 * Line separator.
	 */
	static final String CRLF = "\r\n";
	/**
	 * Each search/output pair is passed to replace() as a Perl5 pattern and its substitution; all
	 * of them are read once from the resource bundle.
	 */
	private static String linkSearchString = null;
	private static String linkOutputString = null;
	private static String imageSearchString = null;
	private static String imageOutputString = null;
	private static String spaceSearchString = null;
	private static String spaceOutputString = null;
	private static String commentSearchString = null;
	private static String commentOutputString = null;
	/**
	 * Semicolon-separated suffix lists for isMightBeHtml: a suffix in the html or exec list counts
	 * as HTML, one in the text or other list does not.
	 */
	private static String htmlTypes = null;
	private static String textTypes = null;
	private static String execTypes = null;
	private static String otherTypes = null;

	static {
		// A read failure here is turned into an Error, so the class fails to initialize and no
		// SiteGetter can be created.
		try {
			ResourceBundler resource = new ResourceBundler("torretia/palm/kpilo/downloader/SiteGetter.resource");
			linkSearchString = resource.get("regexp.link.search");
			linkOutputString = resource.get("regexp.link.output");
			imageSearchString = resource.get("regexp.image.search");
			imageOutputString = resource.get("regexp.image.output");
			spaceSearchString = resource.get("regexp.space.search"); 
			spaceOutputString = resource.get("regexp.space.output");
			commentSearchString = resource.get("regexp.comment.search"); 
			commentOutputString = resource.get("regexp.comment.output");
			htmlTypes = resource.get("type.html");
			execTypes = resource.get("type.exec");
			textTypes = resource.get("type.text");
			otherTypes = resource.get("type.other");
   			htmlReference = new Html4Reference(SiteGetter.class.getResourceAsStream("override.dtd"));
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new Error("Cannot read package resource.");
		}
	}
	
	private Logger logger = null;
	
	/**
	 * When false, the modification check always reports the page as modified, so every site is
	 * downloaded.
	 */
	private boolean CHECK_LAST_MODIFIED = false;
	/**
	 * Rows of '=' and '-' as wide as the configured page; applyScript substitutes them for the
	 * <exp:doubleLine/> and <exp:singleLine/> placeholders.
	 */
	private String DOUBLE_LINE = null;
	private String SINGLE_LINE = null;
	
	/**
	 * conf is read for URLs, type, encoding and the replacement table, and its last-modified value
	 * is overwritten during the modification check; data is the record that getSite fills and
	 * returns.
	 */
	private KpcSite conf = null;
	private KpdSite data = null;

	/**
	 * {@link KpcSite サイト・コンフィグ}と
	 * {@link torretia.palm.kpilo.config.KpcGeneralSetting 全般設定}を
	 * 読み取り、{@link Logger ロガー}を使ってダウンロード状況を通知し、
	 * サイト・コンフィグに基づいて作成した
	 * {@link torretia.palm.kpilo.storage.KpdSite サイト・データ}を
	 * 返すクラスのコンストラクタ。
	 * 
	 * @param config		対応する {@link KpcSite サイト・コンフィグ}
	 * @param gen		対応する {@link torretia.palm.kpilo.config.KpcGeneralSetting 全般設定}
	 * @param logger		ユーザに通知するための {@link Logger ロガー}
	 */
	public SiteGetter(KpcSite config, KpcGeneralSetting gen, Logger logger) {
		this.logger = logger;
		this.CHECK_LAST_MODIFIED = gen.getGetModifiedSiteOnly(false);
		this.DOUBLE_LINE = TextMaker.copyOf("=", gen.getPageWidth());
		this.SINGLE_LINE = TextMaker.copyOf("-", gen.getPageWidth());
		this.conf = config;

		// The date and time are stamped when the getter is constructed, not when the download
		// finishes.
		data = new KpdSite();
		data.setId(conf.getId());
		data.setDate(new Date(System.currentTimeMillis()));
		data.setTime(new Time(System.currentTimeMillis()));
	}
	
	/**
	 * サイト・コンフィグに基づいてサイトを読み取り、
	 * サイト・データを返す。
	 * 
	 * @return サイト・データ
	 * @throws IOException 
	 * @throws MalformedPatternException 
	 * @throws TransformerException 
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 */
	public KpdSite getSite() throws IOException, MalformedPatternException, ParserConfigurationException, SAXException, TransformerException {

		// The URL is parsed before the skip test, so a malformed page URL throws even for a site
		// whose type is skip.
		URL oPage = new URL(conf.getPage().getURL());
		String type = conf.getType();
		// Steps run in a fixed order: the skip type, then the modification check (which sends a
		// HEAD request), then dispatch on type. A null type falls through to HTML.
		if (type != null && "skip".equalsIgnoreCase(type) ) {
			logger.info("SKIP - [" + conf.getName() + "].");
			return null;
		}

		// For HTTP URLs this sends a HEAD request and may store a new last-modified value in conf;
		// other schemes always count as modified.
		if (! isModifiedSinceLastDownload(oPage)) {
				logger.info("Skip - [" + conf.getName() + "], not Modified.");
				return null;
		}
		// Any type other than html, rss or skip (compared case-insensitively) is logged and yields
		// null.
		if (type != null && !"html".equalsIgnoreCase(type) ) {
			if ("rss".equalsIgnoreCase(type)) {
				logger.info("RSS - [" + conf.getName() + "].");
				parseRss();
				return data;
			}
			logger.info("SKIP - [" + conf.getName() + "], invalid value for site type.");
			return null;
		}
		logger.info("HTML - [" + conf.getName() + "].");
		parseHtml();
		return data;
	}

	/**
	 * Reads the whole response body into memory. The retry count comes from the
	 * kpilo.connection.chance system property and defaults to 3 when it is unset or empty; a
	 * non-numeric value throws NumberFormatException. Only ConnectException is retried. With 3
	 * chances, the first two failures are logged and retried and the third is rethrown. Any other
	 * IOException propagates at once.
	 */
	private byte[] doBuffering(URLConnection conn) throws IOException {
		String tmp = System.getProperty("kpilo.connection.chance");
		int chance = (tmp == null || tmp.length() <= 0) ? 3 : Integer.parseInt(tmp);
	
		if (chance < 1) {
			throw new IllegalArgumentException("The 'kpilo.connection.chance' property should be more than zero.");
		}
	
		while (true) {
			// The loop never reaches this guard, because the decrement below rethrows once no
			// chances remain.
			if (chance <= 0) {
				/* unexpected */
				throw new RuntimeException("ASSERTION: UNEXPECTED TERMINATION.");
			}
			
			try {
				conn.connect();
				BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
				
				ByteBuffer bb = new ByteBuffer();
				byte[] buff = new byte[10240];
				int len = 0;
				while((len = bis.read(buff)) != -1) {
					bb.append(buff, 0, len);
				}
				bis.close();
				return bb.toBytes();
			} catch (ConnectException ce) {
				if (--chance > 0) {
					logger.worn(ce.toString());
					logger.worn("retry...");
					// The next attempt uses a new connection to the same URL instead of the one
					// that failed.
					conn = conn.getURL().openConnection();
				} else {
					throw ce;
				}
			}
		}
	}

	/**
	 * The feed is downloaded with the same retry logic and normalized by RSSNormalizer into an
	 * Mss10Mss. The page content is the feed title, CRLF, then the description. Items become links
	 * either directly from their feed fields or, when link tracing is on, by downloading each item
	 * URL through traceLinks.
	 */
	private void parseRss() throws IOException, MalformedPatternException, ParserConfigurationException, SAXException, TransformerException {
		URL source = new URL(conf.getPage().getURL());
		logger.info("url : " + source.toExternalForm());	
    	URLConnection conn = source.openConnection();
		byte[] byteBuff = doBuffering(conn);
		    		
		ByteArrayInputStream stream = new ByteArrayInputStream(byteBuff);

		// inflow buffer to convert
		RSSNormalizer normalizer = new RSSNormalizer(stream);
		Mss10Mss mss = normalizer.parse();
		stream.close();
		String description = mss.getDescription();
		String title = mss.getTitle();
		String htmlUrl = mss.getUrl();
		
		KpdPage page = new KpdPage();
		page.setTitle(conf.getName());
		page.setUrl(htmlUrl);
		// String.valueOf and string concatenation both write a missing title or description as the
		// text "null".
		page.setContent(String.valueOf(title) + CRLF + description);

		data.setPage(page);
		// Without tracing, each item's description is stored as the link content, and a null
		// description becomes "null".
		if (! conf.getTraceLink() ) {
			for(int i = 0; i<mss.sizeItem(); i++) {
				Mss10Item item = mss.getItem(i);
					
				String itemUrl = item.getUrl();
				String itemTitle = item.getTitle();
				String itemDescription = String.valueOf(item.getDescription());
				
				KpdLink link = new KpdLink();
				link.setContent(itemDescription);
				link.setTitle(itemTitle);
				link.setUrl(itemUrl);
				data.addLink(link);
			}			
		} else {
			// Trace the item URLs of the RSS
			// instead of links in HTML.
			ArrayList linkList = new ArrayList();
			for(int i = 0; i<mss.sizeItem(); i++) {
				Mss10Item item = mss.getItem(i);
				
				HyperLink link = new HyperLink(
						item.getUrl(),
						item.getTitle());
				linkList.add(link);
			}
			traceLinks(linkList);			
		}
	}

	/**
	 * The page passes through the steps in this order: space stripping, the replacement table,
	 * cutout, comment stripping, link extraction, image alt and href display, the script, then
	 * unescaping. If the download fails, no page is set, yet getSite still returns the record.
	 */
	private void parseHtml() throws IOException, MalformedPatternException {
		URL home = new URL(conf.getPage().getURL());
		logger.info("url : " + home.toExternalForm());
		String page = download(home);
		/*
		 * Parse only if the download succeeded.
		 */
		if (page == null) {
			return;
		}
		page = stripSpaces(page);
		page = applyReplaceTable(page);
		page = cutout(page, conf.getPage().getStartWith(), conf.getPage().getEndWith());
		page = stripComment(page); // Avoid wrong link extraction.
		// Links are picked up here, before showImageAlt and showLinkHref rewrite the markup, so
		// extraction still sees the original anchor tags.
		if (conf.getTraceLink()) {
			ArrayList linkList = pickupLink(page);
			traceLinks(linkList);
		}
		if (conf.getShowImageAlt()) {
			page = showImageAlt(page);
		}
		if (conf.getShowLinkHref()) {
			page = showLinkHref(page);
		}
		page = applyScript(page, conf.getPage().getExpFile());

		// Convert back referenced text to normal text.
		page = htmlReference.unescape(page);

		KpdPage pageData = new KpdPage();
		pageData.setUrl(conf.getPage().getURL());
		pageData.setContent(page);
		pageData.setTitle(conf.getName());
		data.setPage(pageData);
	}

	/**
	 * This and the three helpers below each apply one resource-defined search/output pair to every
	 * match in the text.
	 */
	private String showLinkHref(String source) throws MalformedPatternException {
		String result = replace(source, linkSearchString, linkOutputString);

		return result;
	}
	
	private String showImageAlt(String source) throws MalformedPatternException {
		String result = replace(source, imageSearchString, imageOutputString);

		return result;
	}
	
	private String stripComment(String source) throws MalformedPatternException {
		String result = replace(source, commentSearchString, commentOutputString);
		
		return result;
	}

	private String stripSpaces(String source) throws MalformedPatternException {
		String result = replace(source, spaceSearchString, spaceOutputString);
		
		return result;
	}

	/**
	 * Only HTTP connections get the HEAD request; a non-HTTP URL such as file: is reported as
	 * modified without any request.
	 */
	private boolean isModifiedSinceLastDownload(URL url) throws IOException {
		URLConnection urlConn = url.openConnection();
	    if (urlConn instanceof HttpURLConnection) {
				HttpURLConnection conn = (HttpURLConnection)urlConn;
				conn.setRequestMethod("HEAD");
				conn.connect();
				
				boolean ifModified = isModifiedSinceLastDownload(conn);
				conn.disconnect();
				
				return ifModified;
		}
		logger.verbose("urlConn is not HttpURLConnection");
		return true;
	}
	
	/**
	 * With checking on, the page counts as modified when either timestamp is 0 (unknown) or the
	 * server's value is newer. For example, stored 1000 and server 2000 gives true, server 1000
	 * gives false, and server 0 gives true. The server value is stored even when it is 0, so the
	 * next check also returns true.
	 */
	private boolean isModifiedSinceLastDownload(HttpURLConnection conn) {
		if (! CHECK_LAST_MODIFIED) {
			return true;
		}
		boolean ret = true;
		
		/* Compare last update date.
		 * If the page is not newly updated, skip this site.
		 */
		long lastModified = conn.getLastModified();
		ret = ((lastModified == 0L) ||
			(conf.getLastModified() == 0L) ||
			(lastModified > conf.getLastModified()));
	
		/* Set new update date. */
		conf.setLastModified(lastModified);
		return ret;	
	}

	/**
	 * Non-HTTP URLs count as not HTML here, so traceLinks skips them.
	 */
	private boolean isHtml(URL url) throws IOException {
		URLConnection urlConn = url.openConnection();
	    if (urlConn instanceof HttpURLConnection) {
			HttpURLConnection conn = (HttpURLConnection)urlConn;
			conn.setRequestMethod("HEAD");
			conn.connect();
			
			boolean ifContentTypeHtml = isHtml(conn);
			conn.disconnect();
			
			return ifContentTypeHtml;
		}
		logger.verbose("urlConn is not HttpURLConnection");
		return false;
	}

	/**
	 * A missing content type counts as HTML. Otherwise the type must contain the lowercase
	 * substring html, because indexOf is case-sensitive.
	 */
	private boolean isHtml(HttpURLConnection conn) {
		boolean ret = true;
		String contentType = conn.getContentType();
		if (contentType != null &&
			contentType.indexOf("html") == -1) {
			/* skip this link because it is not "TEXT/HTML" document. */
			ret = false;
		}
		
		return ret;
	}

	/**
	 * Bytes are decoded with the configured encoding and rejoined line by line with CRLF, so line
	 * endings are normalized and a trailing CRLF is added; the text is then passed through
	 * Cp932.toCp932. Every Throwable, including an unsupported encoding or exhausted retries, is
	 * logged and turned into a null return, which callers must check.
	 */
	private String download(URL url) throws IOException {
		String encoding = conf.getEncoding();
		String page = null;
		try {
    		URLConnection conn = url.openConnection();
    		byte[] byteBuff = doBuffering(conn);
    		
    		ByteArrayInputStream stream = new ByteArrayInputStream(byteBuff);
    		BufferedReader reader = new BufferedReader(
    				new InputStreamReader(stream, encoding));
    		StringBuffer buff = new StringBuffer(STRINGBUFFER_INIT_LENGTH);
    		String line = null;
    		while((line = reader.readLine()) != null) {
    			buff.append(line).append(CRLF);
    		}
    		reader.close();
    		
    		page = Cp932.toCp932(buff.toString());
		} catch (Throwable t) {
			logger.worn(t.toString());
		}
		return page;
	}

	/**
	 * The pattern is compiled again on every call. The limit -1 passed to Util.substitute replaces
	 * every match, and the Perl5Substitution expands group references such as $1 in the output.
	 */
	private String replace(String source, String patternstr, String substitution) throws MalformedPatternException {
		new Perl5Util();
		PatternMatcher matcher = new Perl5Matcher();
		PatternCompiler compiler = new Perl5Compiler();
		new PatternMatcherInput(source);

		Pattern pattern = compiler.compile(patternstr);
		Perl5Substitution subst = new Perl5Substitution(substitution);
		return Util.substitute(matcher, pattern, subst, source, -1);
	}

	/**
	 * Each link costs a HEAD request and then a GET request. A page is cleaned like the main page
	 * but with the link-specific cutout markers and script, and its title is the link text. Any
	 * failure on one link is logged inside the loop, so the rest are still processed.
	 */
	private void traceLinks(ArrayList links) throws IOException, MalformedPatternException {
		for(int i = 0; i<links.size(); i++) {
			try {
				HyperLink link = (HyperLink)links.get(i);
				String linkPage = link.getUrl();
				String linkText = link.getText();
				
				URL linkURL = new URL(linkPage);
				if (isHtml(linkURL)) {
					logger.info("Downloading link ["
						+ (i + 1) + "/" + links.size()
						+ "] : " + linkPage);	
					String page = download(linkURL);
					/*
					 * Parse only if the download succeeded.
					 */
					if(page == null) {
						continue;
					}
					
					page = stripSpaces(page);
					page = applyReplaceTable(page);
					page = cutout(page, conf.getLink().getStartWith(), conf.getLink().getEndWith());
					page = stripComment(page); // Avoid wrong link extraction.
					if (conf.getShowImageAlt()) {
						page = showImageAlt(page);
					}
					if (conf.getShowLinkHref()) {
						page = showLinkHref(page);
					}
					page = applyScript(page, conf.getLink().getExpFile());

					// Convert back referenced text to normal text.
					page = htmlReference.unescape(page);
		
					KpdLink linkData = new KpdLink();
					linkData.setUrl(linkPage);
					linkData.setContent(page);
					linkData.setTitle(linkText);
					data.addLink(linkData);
				} else {
					logger.info("Skip link ["
						+ (i + 1) + "/" + links.size()
						+ "], not HTML : " + linkPage);
				}
			} catch (Throwable t) {
				logger.worn(t.toString());
			}
		}
	}
	
	/**
	 * Finds anchors in document order, resolves each href against the page URL, drops the
	 * fragment, and keeps the link only if it contains the URL filter as a plain substring, might
	 * be HTML, and has not been seen. The page's own URL is placed in the set first, so links back
	 * to it are skipped.
	 */
	private ArrayList pickupLink(String source) throws MalformedPatternException{
		ArrayList linkList = new ArrayList();
		HashSet linkSet = new HashSet();
		linkSet.add(conf.getPage().getURL());
		
		new Perl5Util();
		PatternMatcher matcher = new Perl5Matcher();
		PatternCompiler compiler = new Perl5Compiler();
		PatternMatcherInput input = new PatternMatcherInput(source);
		
		// Group 2 is a double-quoted href, group 3 a single-quoted one, group 4 an unquoted one,
		// and group 6 the anchor text. Only the tag and attribute letters are matched
		// case-insensitively, and without a single-line flag the dot does not cross newlines.
		Pattern pattern = compiler.compile("<[Aa] [^>]*?[Hh][Rr][Ee][Ff]=(\"([^\"]*?)\"|'([^']*?)'|([^ >]*?))( [^>]*?)*?>(.*?)</[Aa]>");
		while (matcher.contains(input, pattern)) {
			MatchResult result = matcher.getMatch();
			String href = null;
			if (result.group(2) != null) {
				href = result.group(2);
			} else if (result.group(3) != null) {
				href = result.group(3);
			} else if (result.group(4) != null) {
				href = result.group(4);
			}
			String text = result.group(6);
			text = removeTags(text);
			
			try {
				String destUrl = getNoRefURLAsString(new URL(new URL(conf.getPage().getURL()), href));
				if (destUrl.indexOf(conf.getLink().getURLFilter()) != -1) {
					if (isMightBeHtml(destUrl)){ 
						if (! linkSet.contains(destUrl)) {
							logger.verbose("Found link : " + destUrl);
							linkSet.add(destUrl);
							linkList.add(new HyperLink(destUrl, text));
						} else {
							logger.verbose("Skip double link : " + destUrl);
						}
					} else {
						logger.verbose("Skip non-HTML link : " + destUrl);
					}
				} else {
					logger.verbose("Skip unmatched link : " + destUrl);
				}
			} catch(MalformedURLException murle) {
				logger.verbose(murle.toString());
			}
		}
		
		return linkList;
	}
	
	/**
	 * Removes the first '<' together with the next '>' after it, then recurses until no such pair
	 * remains. Example: "<b>Hi</b>" becomes "Hi</b>" and then "Hi". An unmatched '<' and
	 * everything after it stays.
	 */
	private String removeTags(String source) {
		int pLt = source.indexOf('<');
		int pGt = source.indexOf('>', pLt + 1);
		if (pLt == -1 || pGt == -1) {
			return source;
		}
		
		StringBuffer buf = new StringBuffer(source.length())
			.append(source.substring(0, pLt))
			.append(source.substring(pGt + 1));
		return removeTags(buf.toString());
	}
	
	private String getNoRefURLAsString(URL url) {
		String location = url.toExternalForm();
		int pSlash = location.lastIndexOf('/');
		int pSharp = location.lastIndexOf('#');
		if (pSlash != -1 && pSharp != -1 && pSlash < pSharp) {
			return location.substring(0, pSharp);
		} else {
			return location;
		}
	}
	
	private boolean isMightBeHtml(String Url) {
		if (Url.lastIndexOf("/") == Url.length()-1) {
			/* URL ends with "/" */
			return true;
		}
		
		StringTokenizer types = null;
	
		String suffix = getSuffix(Url);
		if (suffix != null) {
			types = new StringTokenizer(htmlTypes + ";" + execTypes, ";");
			while (types.hasMoreTokens()) {
				if (types.nextToken().equalsIgnoreCase(suffix)) {
					return true;
				}
			}
			
			types = new StringTokenizer(textTypes + ";" + otherTypes, ";");
			while (types.hasMoreTokens()) {
				if (types.nextToken().equalsIgnoreCase(suffix)) {
					return false;
				}
			}
		}
	
		int i = Url.indexOf("?");
		if (i != -1) {
			types = new StringTokenizer(textTypes + ";" + otherTypes, ";");
			while (types.hasMoreTokens()) {
				String token = types.nextToken();
				if (i < Url.indexOf("%2e" + token) ||
					i < Url.indexOf("." + token)) {
					return false;
				}
			}
		}

		return true;
	}
	
	/**
	 * Returns the text after the last dot, which may be empty when the URL ends in a dot. Returns
	 * null when there is no dot or the only dot is at position 0. For most URLs a dot in the host
	 * name yields a multi-segment suffix that matches no list.
	 */
	private String getSuffix(String url) {
		int index = url.lastIndexOf('.');
		if (index > 0 && index < url.length()) {
			return url.substring(index + 1);
		}
		return null;
	}

	/**
	 * Empty markers become the anchors ^ and $. The lazy .*? takes the shortest span from the
	 * first start match to the next end match, with both markers included. When nothing matches,
	 * the whole source is kept. The markers are regular expressions, so literal special characters
	 * must be escaped.
	 */
	private String cutout(String source, String start, String end) throws MalformedPatternException {
		if (start.equals("")) {
			start = "^";
		}
		if (end.equals("")) {
			end = "$";
		}
		
		new Perl5Util();
		PatternMatcher matcher = new Perl5Matcher();
		PatternCompiler compiler = new Perl5Compiler();
		PatternMatcherInput input = new PatternMatcherInput(source);

		Pattern pattern = compiler.compile(start + ".*?" + end);
		if (matcher.contains(input, pattern)) {
			return matcher.getMatch().toString();
		} else {
			return source;
		}
	}

	/**
	 * Entries are applied in config order, each to the output of the one before. A regex entry
	 * that fails to compile is logged and skipped; plain entries use literal text replacement.
	 */
	private String applyReplaceTable(String source) {
		String tmp = source.toString();
		for (int i = 0; i < conf.sizeReplace(); i++) {
			KpcReplace rep = conf.getReplace(i);
			if (rep.getUseRegExp()) {
				try {
					tmp = replace(tmp, rep.getSearch(), rep.getOutput());
				} catch (MalformedPatternException mpe) {
					logger.worn(mpe.getLocalizedMessage());
				}
			} else {
				tmp = TextReplacer.replaceText(tmp, rep.getSearch(), rep.getOutput());
			}
		}
		return tmp;
	}
	
	/**
	 * An empty path gives a File with an empty name, which the overload below maps to the default
	 * script.
	 */
	private String applyScript(String source, String expfile) throws IOException, MalformedPatternException {	
		return applyScript(source, new File(expfile));
	}

	/**
	 * The script is read as pairs of lines: a pattern, then its replacement. A final pattern with
	 * no replacement line replaces with nothing. The pairs are applied in sequence, so each sees
	 * the result of the earlier ones. A missing file is logged and the default script is used
	 * instead.
	 */
	private String applyScript(String source, File expfile) throws IOException, MalformedPatternException {	
		BufferedReader reader;
		if (expfile == null || expfile.getName().equals("")) {
			reader = getResourceReader( DEFAULT_EXP );
		} else {
			if (! expfile.exists()) {
				logger.worn("script file does not exists");
				reader = getResourceReader( DEFAULT_EXP );
			} else {
				reader = getFileReader(expfile);
			}
		}
	
		String pattern = null;
		String replacement = null;
		while ((pattern = reader.readLine()) != null) {
			replacement = reader.readLine();
			if (replacement == null) {
				replacement = "";
			}
			// Placeholders are expanded only in replacement lines; patterns are used as written.
			replacement = TextReplacer.replaceText(replacement, "<exp:Lf/>", CRLF);
			replacement = TextReplacer.replaceText(replacement, "<exp:singleLine/>", SINGLE_LINE);
			replacement = TextReplacer.replaceText(replacement, "<exp:doubleLine/>", DOUBLE_LINE);
			source = replace(source, pattern, replacement);
		}
	
		return source;
	}
	
	/**
	 * JISAutoDetect is a JDK decoder that detects among Japanese encodings. If the runtime lacks
	 * it, the file is read with FileReader in the platform default charset.
	 */
	private BufferedReader getFileReader(File file) throws IOException {
		try {
			return new BufferedReader(
				new InputStreamReader(new FileInputStream(file), "JISAutoDetect"));
		} catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
			return new BufferedReader(new FileReader(file));
		}
	}
	
	/**
	 * The resource name is resolved relative to this class's package, with the same fallback from
	 * automatic Japanese detection to the platform charset.
	 */
	private BufferedReader getResourceReader(String name) throws IOException {
		try {
			return new BufferedReader(
				new InputStreamReader(getClass().getResourceAsStream(name), "JISAutoDetect"));
		} catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
			return new BufferedReader(
				new InputStreamReader(getClass().getResourceAsStream(name)));
		}
	}

	/**
	 * Immutable pair of an absolute URL and its anchor or item text, created by pickupLink or
	 * parseRss and consumed by traceLinks.
	 */
	private class HyperLink {
		private String url = null;
		private String text = null;
		
		public String getUrl() {
			return url;
		}
		public String getText() {
			return text;
		}
		
		public HyperLink(String url, String text) {
			this.url = url;
			this.text = text;
		}
	}
}
