/*
 * Writes one downloaded site, meaning its page and its linked pages, into a single text file in
 * the user's configured output directory. save reads the output directory and page width from the
 * user's general settings and builds the text with makeTextData. It names the file after the
 * escaped page title and hands it to writeToFile. writeToFile encodes the text with the charset
 * named by the system property kpilo.textOutput.encoding, or Windows-31J when that property is
 * unset.
 */
package torretia.palm.kpilo.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import torretia.palm.kpilo.Logger;
import torretia.palm.kpilo.config.KpcUser;
import torretia.palm.kpilo.storage.KpdLink;
import torretia.palm.kpilo.storage.KpdPage;
import torretia.palm.kpilo.storage.KpdSite;
import torretia.text.TextMaker;

/**
 * テキストファイル作成クラス
 */
public class TextSiteHandler implements SiteHandler {
	/**
	 * Initial capacity only; the StringBuffer grows as needed, so larger sites still fit.
	 */
	private final static int STRINGBUFFER_INIT_LENGTH = 1024; // StringBufferの初期キャパシティ
	
	private Logger logger = null;

	/**
	 * @param logger ログ出力用
	 */
	public TextSiteHandler(Logger logger) {
		this.logger = logger;
	}
	
	/**
	 * @see torretia.palm.kpilo.downloader.SiteHandler#save(torretia.palm.kpilo.config.KpcUser, torretia.palm.kpilo.storage.KpdSite)
	 */
	public void save(KpcUser user, KpdSite site) throws IOException {
		File dir = new File(user.getGeneralSetting().getTextOutputDir());
		if (!dir.exists()) dir.mkdir();

		// テキストデータを生成（区切り線はページ幅(pageWidth)文字）
		int pageWidth = user.getGeneralSetting().getPageWidth();
		String textData = makeTextData(site, pageWidth);
		
		String title = site.getPage().getTitle();
		// The title becomes the file name, so two sites whose escaped titles match write to the
		// same file, and the later save replaces the earlier one.
		title = Miscellaneous.escapeFileName(title);

		// 設定したエンコードで出力するテキストファイルを出力
		File file = new File(dir, title + ".txt");
		writeToFile(file, textData);
	}

	/**
	 * 与えられたデータをテキストデータに整形
	 * @param site ページデータ
	 * @param pageWidth ページ幅（文字数）
	 * @return 整形したテキストデータ
	 */
	public String makeTextData(KpdSite site, int pageWidth) {
		StringBuffer buffer = new StringBuffer(STRINGBUFFER_INIT_LENGTH);
		String separater = TextMaker.copyOf("=", pageWidth);
		// Every line ends with CRLF, whatever platform the program runs on.
		String endl = "\r\n";
		
		KpdPage pageData = site.getPage();
		// Layout is page title, URL and content, then for each link a separator line, "[LINK] "
		// with the link title, its URL and its content; with no links only the three page lines
		// are written.
		buffer.append(pageData.getTitle());buffer.append(endl);
		buffer.append(pageData.getUrl());buffer.append(endl);
		buffer.append(pageData.getContent());buffer.append(endl);

		KpdLink[] linkArray = site.getLink();
		for (int j=0; j<linkArray.length; j++) {
			KpdLink linkData = linkArray[j];
			buffer.append(separater);buffer.append(endl);
			buffer.append("[LINK] ");buffer.append(linkData.getTitle());buffer.append(endl);
			buffer.append(linkData.getUrl());buffer.append(endl);
			buffer.append(linkData.getContent());buffer.append(endl);
		}
		return buffer.toString();
	}

	/**
	 * テキストファイルを保存
	 * @param file ファイル保存先
	 * @param data 保存するデータ
	 * @throws IOException ファイル保存に失敗したとき送出する。
	 */
	private void writeToFile(File file, String data) throws IOException {
		// 保存するエンコード
		String encoding = System.getProperty("kpilo.textOutput.encoding", "Windows-31J");
		// getCanonicalPath can itself throw IOException, which is passed on before the file is
		// opened.
		logger.info("Extract : " + file.getCanonicalPath());
		// An unknown encoding name makes OutputStreamWriter throw UnsupportedEncodingException, an
		// IOException passed on to save's caller.
		PrintWriter pw = new PrintWriter(
							new OutputStreamWriter(
								new FileOutputStream(file), encoding));
		pw.print(data);
		// Closing flushes the buffered text and closes the underlying file stream.
		pw.close();
	}
}
