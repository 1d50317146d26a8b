package torretia.palm.kpilo.downloader;

import java.io.IOException;

import torretia.palm.kpilo.config.KpcUser;
import torretia.palm.kpilo.storage.KpdSite;

/**
 * {@link KpdSite サイト・データ} を使って
 * 上位のデータベースへと保存するためのインタフェース。
 * 
 */
public interface SiteHandler {
	/**
	 * {@link KpdSite サイト・データ} を上位のデータベースへ保存する。
	 * 
	 * @param user	{@link KpcUser コンフィグ}
	 * @param data	{@link KpdSite サイト・データ}
	 * @throws IOException
	 */
	public void save(KpcUser user, KpdSite data) throws IOException;
}
