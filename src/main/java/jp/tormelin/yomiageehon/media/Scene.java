/*
 * One picture of the book, holding its image URL, an audio key per language and an ordered list of
 * sentences per language. Both maps are keyed by Locale.toString(). So a Locale built from the
 * code ja finds entries stored under Locale.JAPANESE.
 */
package jp.tormelin.yomiageehon.media;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Scene implements Serializable {
	
	private int index = 0;
	private String imageUrl = null;
	private HashMap audioByLocale = new HashMap();
	private HashMap seqsByLocale = new HashMap();

	public int getIndex() {
		return index;
	}

	public ArrayList getSeqs(Locale locale) {
		// Returns null for a locale that never had a sentence added.
		return (ArrayList)seqsByLocale.get(locale.toString());
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setAudio(Locale locale, String audio) {
		audioByLocale.put(locale.toString(), audio);
	}

	/**
	 * Creates the list on first use; insertion order gives the sentence numbers that the player's
	 * seq refers to.
	 */
	public void addSeq(Locale locale, SceneSeq scene_seq) {
		String key = locale.toString();
		ArrayList list = (ArrayList)seqsByLocale.get(key);
		if (null == list) {
			list = new ArrayList();
			seqsByLocale.put(key, list);
		}

		list.add(scene_seq);
	}

	public String getSubtitleText(Locale locale) {
		StringBuffer buffer = new StringBuffer();
		
		ArrayList seqs = getSeqs(locale);
		for (Object seq_obj : seqs) {
			SceneSeq scene_seq = (SceneSeq)seq_obj;
			// Every subtitle, the last one included, is followed by a newline.
			buffer.append(scene_seq.getSubtitle()).append("\n");
		}
		
		return buffer.toString();
	}

	public String getAudio(Locale locale) {
		return (String)audioByLocale.get(locale.toString());
	}

}
