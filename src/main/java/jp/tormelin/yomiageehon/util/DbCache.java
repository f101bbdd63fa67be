/*
 * Key-value store with expiry, backed by the cache table through an ORMLite DAO. put writes or
 * replaces a row holding the value and its expiry instant. get reads by key and hides rows whose
 * expiry has passed. SQL errors on read or write are printed and swallowed, so callers just see
 * null or a lost write; only opening the DAO throws.
 */
package jp.tormelin.yomiageehon.util;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;

import jp.tormelin.yomiageehon.models.Cache;
import jp.tormelin.yomiageehon.models.CacheDatabaseHelper;

/**
 * Key-value cache with expiry, kept in the cache table.
 */
public class DbCache {

	private Dao<Cache, String> cacheDao = null;

	public DbCache(Context context) {
		try {
			cacheDao = new CacheDatabaseHelper(context).getDao(Cache.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The value stored under key, or null when there is none or it has expired.
	 */
	public Object get(String key) {
		try {
			Cache cache = cacheDao.queryForId(key);
			// Expired rows are not deleted, only ignored until a put for the same key overwrites
			// them. before is strict, so a row expiring exactly now is still returned.
			if (cache == null || cache.getExpired().before(new Date())) {
				return null;
			}
			return cache.getValue();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Stores value under key for the given number of seconds.
	 */
	public void put(String key, String value, int seconds) {
		Cache cache = new Cache();
		cache.setKey(key);
		cache.setValue(value);
		// The 1000L forces long arithmetic, so a large seconds value cannot overflow int; 3600
		// seconds gives now plus 3,600,000 ms, and 0 expires immediately.
		cache.setExpired(new Date(System.currentTimeMillis() + seconds * 1000L));
		try {
			// The key is the row id, so createOrUpdate keeps at most one row per key.
			cacheDao.createOrUpdate(cache);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
