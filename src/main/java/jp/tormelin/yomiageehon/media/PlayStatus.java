/*
 * Holds the mutable playback cursor the player shares: the mode (whole page or sentence by
 * sentence), the lifecycle state, the page, the sentence and the audio position. It also holds the
 * subtitle and audio language codes. It is Parcelable so the cursor can be saved and restored. The
 * parcel carries mode, state, page, position and seq in that order. The languages are not
 * included, so a status rebuilt from a parcel has both as null until they are set again.
 */
package jp.tormelin.yomiageehon.media;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayStatus implements Parcelable {
	
	public static final int MODE_PAGE = 1;
	public static final int MODE_SEQ = 3;

	/**
	 * The player sets LOAD when a book is attached, PLAY and PAUSE from play and pause, and
	 * COMPLETE after the last scene.
	 */
	public static final int STATE_INIT = 0;
	public static final int STATE_LOAD = 1;
	public static final int STATE_PLAY = 3;
	public static final int STATE_PAUSE = 4;
	public static final int STATE_COMPLETE = 5;
	
	private int mode = MODE_PAGE;
	
	/**
	 * Language codes such as ja or en; the player wraps them in a Locale, whose toString must
	 * match the keys Scene stores.
	 */
	private String language = null;
	private String audioLanguage = null;
	
	private int state = STATE_INIT;
	private int page = 0;
	private int seq = 0;
	private int position = 0;

	public PlayStatus() {
		super();
	}
	
	/**
	 * Must read the fields in the same order writeToParcel writes them.
	 */
	public PlayStatus(Parcel in) {
		this.mode = in.readInt();
		this.state = in.readInt();
		this.page = in.readInt();
		this.position = in.readInt();
		this.seq = in.readInt();
	}

	public boolean isPlaying() {
		if (STATE_PLAY == getState()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Rewinds the cursor only; state, mode and languages are kept.
	 */
	public void reset() {
		this.page = 0;
		this.seq = 0;
		this.position = 0;
	}
	
	public void setPage(int p_pageNo) {
		page = p_pageNo;
	}

	public void setLanguage(String p_language) {
		this.language = p_language;
	}
	
	public int previousPage() {
		// Stops at 0.
		if (0 < this.page) {
			this.page--;
		}
		return this.page;
	}
	
	public void setPosition(int p_position) {
		position = p_position;
	}
	
	public void setAudioLanguage(String p_language) {
		this.audioLanguage = p_language;
	}
	
	public int nextPage() {
		// No upper bound here; callers check the scene count first.
		this.page++;
		return this.page;
	}

	public void setState(int p_state) {
		this.state = p_state;
	}

	public int nextSeq() {
		this.seq++;
		return this.seq;
	}

    public void setMode(int p_mode) {
    	this.mode = p_mode;
    }

	public int describeContents() {
		return 0;
	}

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getPage() {
		return page;
	}

	public int getPosition() {
		return position;
	}
	
	public int getState() {
		return state;
	}
	
	public int getMode() {
		return mode;
	}
	
	public int getSeq() {
		return seq;
	}
	
	public String getLanguage() {
		return language;
	}
	
	public String getAudioLanguage() {
		return audioLanguage;
	}

	public void writeToParcel(Parcel out, int arg1) {
		out.writeInt(this.mode);
		out.writeInt(this.state);
		out.writeInt(this.page);
		out.writeInt(this.position);
		out.writeInt(this.seq);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public PlayStatus createFromParcel(Parcel in) {
			return new PlayStatus(in);
		}

		public PlayStatus[] newArray(int size) {
			return new PlayStatus[size];
		}
	};
	
}
