/*
 * ORMLite entity for the cache table, holding one string value and an expiry date per string key,
 * each read and written through plain getters and setters.
 */
package jp.tormelin.yomiageehon.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "cache")
public class Cache {
	
	@DatabaseField(index=true)
	public Date expired;
	
	public Date getExpired() {
		return expired;
	}
	
	public String getKey() {
		return key;
	}
	
	public String getValue() {
		return value;
	}
	
	/**
	 * Primary key, so the table holds one row per key.
	 */
	@DatabaseField(id=true)
	public String key;
	
	@DatabaseField
	public String value;
	
	public void setExpired(Date expired) {
		this.expired = expired;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
}
