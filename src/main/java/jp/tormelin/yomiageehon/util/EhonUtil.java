/*
 * Small helpers for book data: they build request URLs by plain concatenation, decide whether a
 * modification timestamp counts as new, and pick the language-suffixed field from an item map.
 */
package jp.tormelin.yomiageehon.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import jp.tormelin.yomiageehon.app.AppBean;

public class EhonUtil {

	// 新着とみなす日数
	private static final long NEW_DAYS = 14;

	/**
	 * host is a base URL such as http://localhost:8080, path starts with "/".
	 */
	public static String buildUrl(String host, String path) {
		return host + path;
	}

	/**
	 * True when modified ("yyyy-MM-dd HH:mm:ss") lies within the last 14 days.
	 */
	public static boolean isNew(String modified) {
		try {
			// A new SimpleDateFormat is made per call and parses in the default time zone; any
			// text it cannot parse makes the method return false.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(modified);
			// 14 * 24 * 60 * 60 * 1000 = 1,209,600,000 ms, computed in long because NEW_DAYS is
			// long. A future timestamp gives a negative difference and also counts as new.
			return System.currentTimeMillis() - date.getTime() < NEW_DAYS * 24 * 60 * 60 * 1000;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * The value of key + "_ja" or key + "_en", after the device language.
	 */
	public static String getLocalizedString(Map item, String key) {
		// For key "name" and language code "ja" this reads "name_ja"; a missing entry yields null.
		return (String) item.get(key + "_" + AppBean.getLanguageCode());
	}
}
