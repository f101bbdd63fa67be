/*
 * Checks helper classes one by one: cache expiry, the new-book window, FileDownloader GET, chunked
 * download, error reporting and its Range header, TSV rows, a file-name filter and the database
 * helper. The download tests pass this test object as callbackTarget, whose onDone and onError are
 * found by reflection and store their arguments in volatile fields. waitFor then polls those
 * fields, because the callbacks come in from another thread.
 */
package jp.tormelin.yomiageehon.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

import jp.tormelin.yomiageehon.AppTestBase;
import jp.tormelin.yomiageehon.manager.DatabaseManager;

public class UtilRulesTest extends AppTestBase {

	@Test
	public void cacheGivesValueUntilItExpires() {
		DbCache cache = new DbCache(app());
		assertNull(cache.get("storyList"));
		cache.put("storyList", "fresh", 3600);
		assertEquals("fresh", cache.get("storyList"));
		// A negative lifetime replaces the fresh entry with one that has already expired, so get
		// then gives null.
		cache.put("storyList", "stale", -1);
		assertNull(cache.get("storyList"));
	}

	@Test
	public void bookIsNewForFourteenDays() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long day = 24L * 60 * 60 * 1000;
		// 13 days ago counts as new and 15 days ago does not, so the cut-off lies between them.
		assertTrue(EhonUtil.isNew(format.format(new Date(System.currentTimeMillis() - 13 * day))));
		assertFalse(EhonUtil.isNew(format.format(new Date(System.currentTimeMillis() - 15 * day))));
	}

	/**
	 * Written by the downloader's callback and read by the polling test thread, hence volatile.
	 */
	public volatile String key;
	public volatile String error;

	/**
	 * Its signature must stay (String, String), the parameter types the getMethod lookup asks for.
	 */
	public void onError(String key, String message) {
		this.key = key;
		this.error = message;
	}

	public volatile String result;

	public void onDone(String key, String result) {
		this.key = key;
		this.result = result;
	}

	/**
	 * Sets only the success callback; errorMethod stays unset here.
	 */
	private FileDownloader downloader() {
		FileDownloader downloader = new FileDownloader();
		downloader.callbackTarget = this;
		downloader.successMethod = MyHelpers.getMethod(this, "onDone", new Class<?>[]{String.class, String.class});
		return downloader;
	}

	@Test
	public void getSendsItsParameters() throws Exception {
		MyListItem params = new MyListItem();
		params.put("lang", "ja");
		downloader().startGet("http://localhost:" + server.getPort() + "/data/version.txt", "version", params);
		waitFor(() -> result != null);
		// The params map reaches the server as the query string "lang=ja".
		assertTrue(server.requests.contains("/data/version.txt?lang=ja"));
	}

	@Test
	public void chunkedDownloadAppendsEachChunk() throws Exception {
		// A relative path, so the test must run from the project root to find the file.
		File source = new File("stubs/server/www/data/stories/kaguya/cover_ds_off.png");
		FileDownloader downloader = downloader();
		// A chunk size of 100 bytes makes even a small image take many chunks.
		downloader.chunkSize = 100;
		downloader.filePath = new File(app().getCacheDir(), "cover.png").getPath();
		downloader.startDownload("http://localhost:" + server.getPort() + "/data/stories/kaguya/cover_ds_off.png", "cover");
		try {
			waitFor(() -> result != null);
		} finally {
			// Set in finally so that the downloader stops even when waitFor fails.
			downloader.cancelled = true;
		}
		// The result is the path of the written file, and its bytes must match the source exactly.
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(result).toPath()));
	}

	@Test
	public void tsvRowWithMoreFieldsThanTheHeaderKeepsItsColumns() {
		// The row's third field has no header; the parser must keep "size" as 8340 instead of
		// shifting columns.
		ArrayList rows = TsvReader.parseTsvString("file\tsize\nk1_ja.mp3\t8340\textra\n");
		assertEquals("8340", ((Map) rows.get(0)).get("size"));
	}

	@Test
	public void patternFilterAcceptsOnlyMatchingFiles() throws Exception {
		File dir = app().getCacheDir();
		new File(dir, "p1.png").createNewFile();
		new File(dir, "story.tsv").createNewFile();
		// Each array entry is a regular expression for the file name, so story.tsv is rejected.
		// The test assumes the cache directory holds no other png file.
		File[] files = dir.listFiles(new FileUtil.PatternFileFilter(new String[]{".*\\.png"}));
		assertEquals(1, files.length);
		assertEquals("p1.png", files[0].getName());
	}

	@Test
	public void databaseManagerOpensItsDatabase() {
		assertTrue(new DatabaseManager() {}.getWritableDatabase().isOpen());
	}

	@Test
	public void downloaderReportsStatusErrorWithItsKey() throws Exception {
		FileDownloader downloader = new FileDownloader();
		downloader.callbackTarget = this;
		downloader.errorMethod = MyHelpers.getMethod(this, "onError", new Class<?>[]{String.class, String.class});
		String url = "http://localhost:" + server.getPort() + "/data/none.txt";
		// The URL is also the callback key, so onError must report it back unchanged.
		downloader.startDownload(url, url);
		waitFor(() -> error != null);
		assertEquals(url, key);
		// The message is the downloader's Japanese error text followed by the HTTP status the
		// server returned for a missing file.
		assertEquals("レスポンスコードエラー 404", error);
	}

	@Test
	public void rangeHeaderIsClosedOnlyForAPositiveLength() {
		FileDownloader downloader = new FileDownloader();
		// The end is inclusive: 1000 + 500 - 1 = 1499; a length of 0 leaves the range open-ended.
		assertEquals("bytes=1000-1499", downloader.buildRangeHeader(1000, 500));
		assertEquals("bytes=1000-", downloader.buildRangeHeader(1000, 0));
	}
}
