/*
 * One sentence of a scene: its subtitle text and its duration in milliseconds, which the player
 * waits before moving on to the next sentence.
 */
package jp.tormelin.yomiageehon.media;

import java.io.Serializable;

public class SceneSeq implements Serializable {

	private int index = 0;
	private int duration = 0;
	private String subtitle = null;

	public int getDuration() {
		return duration;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSubtitle() {
		return subtitle;
	}
}
