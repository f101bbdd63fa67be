package jp.tormelin.yomiageehon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import jp.tormelin.yomiageehon.AppTestBase;

public class UtilRulesTest extends AppTestBase {

	@Test
	public void cacheGivesValueUntilItExpires() {
		DbCache cache = new DbCache(app());
		assertNull(cache.get("storyList"));
		cache.put("storyList", "fresh", 3600);
		assertEquals("fresh", cache.get("storyList"));
		cache.put("storyList", "stale", -1);
		assertNull(cache.get("storyList"));
	}

	@Test
	public void bookIsNewForFourteenDays() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long day = 24L * 60 * 60 * 1000;
		assertTrue(EhonUtil.isNew(format.format(new Date(System.currentTimeMillis() - 13 * day))));
		assertFalse(EhonUtil.isNew(format.format(new Date(System.currentTimeMillis() - 15 * day))));
	}

	public volatile String key;
	public volatile String error;

	public void onError(String key, String message) {
		this.key = key;
		this.error = message;
	}

	@Test
	public void downloaderReportsStatusErrorWithItsKey() throws Exception {
		FileDownloader downloader = new FileDownloader();
		downloader.callbackTarget = this;
		downloader.errorMethod = MyHelpers.getMethod(this, "onError", new Class<?>[]{String.class, String.class});
		String url = "http://localhost:" + server.getPort() + "/data/none.txt";
		downloader.startDownload(url, url);
		waitFor(() -> error != null);
		assertEquals(url, key);
		assertEquals("レスポンスコードエラー 404", error);
	}

	@Test
	public void rangeHeaderIsClosedOnlyForAPositiveLength() {
		FileDownloader downloader = new FileDownloader();
		assertEquals("bytes=1000-1499", downloader.buildRangeHeader(1000, 500));
		assertEquals("bytes=1000-", downloader.buildRangeHeader(1000, 0));
	}
}
