/*
 * Plays a narrated picture book: it plays one mp3 per scene through a MediaPlayer and runs a
 * Handler timer beside it that steps through the scene's sentences by their durations. All
 * position data lives in a shared PlayStatus (page, sentence, audio position, state). play, pause,
 * page navigation and completion update that status, then call playScene or renderCurrentScene.
 * Drawing is handed to a DEPlayerListener. setPictureBook must come before play, because play
 * ignores the INIT state and every scene lookup needs the book.
 */
package jp.tormelin.yomiageehon.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import jp.tormelin.yomiageehon.activities.AppBaseActivity;
import jp.tormelin.yomiageehon.app.AppBean;
import jp.tormelin.yomiageehon.models.OwnStory;

public class DEPlayer implements MediaPlayer.OnCompletionListener {

	private Context context = null;
	private AppBaseActivity activity = null;
	/**
	 * Null until the first playScene creates it; later scenes reuse it through reset,
	 * setDataSource and prepare.
	 */
	MediaPlayer mediaPlayer = null;

	/**
	 * setPictureBook, setPlayStatus and every navigation call change this object. A caller that
	 * kept an old one from getPlayStatus stops seeing changes once setPlayStatus swaps it.
	 */
	PlayStatus playStatus = new PlayStatus();

	public DEPlayer(Context p_context, AppBaseActivity p_activity) {
		this.context = p_context;
		this.activity = p_activity;
	}

	// 次シーンのハンドラを呼び出すタイマーを起動する
	Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message code 1 is the sentence-timer tick, and cancelSeqTimer removes exactly these
			// messages.
			if(msg.what == 1) {
				int sceneNo = playStatus.getPage();
				Scene scene = pictureBook.getScene(sceneNo);
				// Sentences are read in the audio language here, so their timing follows the
				// narration even when subtitles use another language.
				ArrayList seqs = getSceneSeqs(new Locale(playStatus.getAudioLanguage()), sceneNo);
				int seqNo = playStatus.getSeq();

				// 設定されている文章を末尾まで進み終わったら終了。次の文章をタイマーで設定しハンドラを呼び出す。
				if (seqs.size() - 1 > seqNo) {
					// Each tick moves on one sentence and schedules the next tick after that
					// sentence's duration. With durations 3000, 2000 and 4000 ms, ticks come at 3
					// s (seq 1) and 5 s (seq 2). The tick at 9 s finds no further sentence, and
					// the chain stops.
					playStatus.nextSeq();
					seqNo = playStatus.getSeq();
					SceneSeq seq = (SceneSeq)seqs.get(seqNo);
					timerHandler.sendMessageDelayed(timerHandler.obtainMessage(1), seq.getDuration());

					Log.v("seq_timer", "sceneNo:" + sceneNo + " seqNo:" + seqNo);
					// Records the audio position at each sentence boundary; playScene seeks here
					// when it restarts this scene, for example after pause then play.
					playStatus.setPosition(mediaPlayer.getCurrentPosition());

					if (PlayStatus.MODE_SEQ == playStatus.getMode()) {
						// Called without a null check, so a listener must be set in sequence mode.
						listener.onRenderSceneSeq(scene, pictureBook.getSceneCount(), playStatus.getSeq());
					}
				}
			}
		}
	};

	private DEPlayerListener listener = null;

	// リスナーを設定する
	public void setListener(DEPlayerListener p_listener) {
		listener = p_listener;
	}

	private PictureBook pictureBook = null;

	public void setPictureBook(PictureBook b) {
		pictureBook = b;
		// Play refuses to start from INIT, so attaching a book is what makes play usable.
		playStatus.setState(PlayStatus.STATE_LOAD);
	}

	public void setPlayStatus(PlayStatus s) {
		// A null status is ignored and the current one kept.
		if (null != s) {
			playStatus = s;
		}
	}

	// 指定シーンへ移動する。
	public boolean jumpToScene(int p_sceneNo) {
        boolean is_success = false;

		// Both ends are checked here, unlike in playScene; an out-of-range number returns false
		// and changes nothing.
		if (0 <= p_sceneNo && pictureBook.getSceneCount() > p_sceneNo) {
			is_success = true;

			// The new scene starts from its first sentence at audio position 0, and the old
			// scene's pending tick is dropped.
			playStatus.setPage(p_sceneNo);
			playStatus.setPosition(0);
            playStatus.setSeq(0);

            cancelSeqTimer();

            // While playing, audio for the new scene starts; otherwise only the picture is
            // redrawn.
            if (playStatus.isPlaying()) {
                playScene(p_sceneNo);
            } else {
                renderCurrentScene();
            }
		}

		return is_success;
	}

	public String getSceneText(int p_sceneNo) {
		Scene scene = pictureBook.getScene(p_sceneNo);

		// Sequence mode shows only the first sentence. Page mode shows every sentence of the scene
		// in the subtitle language, each followed by a newline.
		if (PlayStatus.MODE_SEQ == playStatus.getMode()) {
			return getSubtitle(p_sceneNo, 0);
		} else {
			return scene.getSubtitleText(new Locale(playStatus.getLanguage()));
		}
	}

	public String getSubtitle(int pageNo, int seqNo) {
		// 対象の文を取得する
		Scene scene = pictureBook.getScene(pageNo);
		// Uses the subtitle language, not the audio language the timer uses.
		ArrayList seqs = scene.getSeqs(new Locale(playStatus.getLanguage()));
		int total_line = 1;

		// Clamps seqNo to the last index. With 3 sentences lines becomes 2, so seqNo 5 reads
		// sentence 2. With 0 or 1 sentence it reads index 0, and an empty list gives an empty
		// string through the break below.
		int lines = seqs.size();
		if (1 < lines) {
			lines -= 1;
		} else {
			lines = 0;
		}
		if (seqNo >= lines) {
			seqNo = lines;
		}

		StringBuffer subtitle = new StringBuffer();
		// total_line is 1, so this loop reads a single sentence and never adds a newline.
		for (int i = 0; i < total_line; i++) {
			if (subtitle.length() > 0) {
				subtitle.append("\n");
			}
			// 実際にアクセスするIDを計算する
			int index = seqNo + i;

			if (seqs.size() <= index) {
				break;
			}

			SceneSeq seq = (SceneSeq)seqs.get(index);
			subtitle.append(seq.getSubtitle());
		}

		return subtitle.toString();
	}

	// 現在のシーンの設定されたseqタイマーをキャンセルする。
	public void cancelSeqTimer() {
		timerHandler.removeMessages(1);
	}

	public ArrayList getSceneSeqs(Locale locale, int pageNo) {
		Scene scene = pictureBook.getScene(pageNo);
		return scene.getSeqs(locale);
	}

	public String getAudioKey(int p_sceneNo) {
		Scene scene = pictureBook.getScene(p_sceneNo);
		return scene.getAudio(new Locale(playStatus.getAudioLanguage()));
	}

	// 現在のページで音声を再生する
	public void play() {
		if (playStatus.getState() != PlayStatus.STATE_PLAY && playStatus.getState() != PlayStatus.STATE_INIT) {
			playStatus.setState(PlayStatus.STATE_PLAY);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			int pageNo = playStatus.getPage();
			playScene(pageNo);
		}
	}

	// 音声を一時停止する。
	public void pause() {
		if (playStatus.getState() == PlayStatus.STATE_PLAY) {
			cancelSeqTimer();
			mediaPlayer.pause();
			playStatus.setState(PlayStatus.STATE_PAUSE);

			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	// 指定ページの音声を再生する
	public boolean playScene(int sceneNo) {
		boolean is_success = false;

		int sceneCount = pictureBook.getSceneCount();
		// Only the upper bound is checked; a scene number at or past the count returns false
		// without touching audio.
		if (sceneCount > sceneNo) {
			Scene scene = pictureBook.getScene(sceneNo);

			// 画面装飾を行う。
			if (null != listener) {
				listener.onRenderScene(scene, sceneCount);
			}

			// seqタイマーを設定する
			cancelSeqTimer();
			ArrayList seqs = getSceneSeqs(new Locale(playStatus.getAudioLanguage()), sceneNo);
			// The first tick comes after the current sentence's duration; taking seq from
			// playStatus lets a resumed scene continue from its saved sentence.
			SceneSeq seq = (SceneSeq)seqs.get(playStatus.getSeq());
		    timerHandler.sendMessageDelayed(timerHandler.obtainMessage(1), seq.getDuration());

			// 音声を再生する
			try {
				String audioKey = getAudioKey(sceneNo);

				OwnStory story = pictureBook.getStory();
				String book_path = AppBean.getStoryDirectory(story.story_key);

				// The story directory, the scene's audio key and .mp3 are joined with no separator
				// added.
				String audioPath = book_path + audioKey + ".mp3";

				if (mediaPlayer == null) {
					// MediaPlayer.create already prepares the player and returns null on failure,
					// which is turned into an exception here.
					mediaPlayer = MediaPlayer.create(activity, Uri.parse(audioPath));
					if (null == mediaPlayer) {
						throw new RuntimeException("MediaPlayer not created. audio:" + audioPath + " package:" + context.getPackageName());
					}

				} else {
					// reset puts the existing player back to idle so a new source can be set;
					// prepare must then run before seekTo and start.
					mediaPlayer.reset();

					try {
						mediaPlayer.setDataSource(audioPath);

					} catch (IOException e) {
						Log.d("DigitalEhon", "create failed:", e);
						throw new RuntimeException(e);
						
					} catch (IllegalArgumentException e) {
						Log.d("DigitalEhon", "create failed:", e);
						throw new RuntimeException(e);
						
					} catch (SecurityException e) {
						Log.d("DigitalEhon", "create failed:", e);
						throw new RuntimeException(e);
					}
					
					mediaPlayer.prepare();
				}
				
				int position = playStatus.getPosition();
				// Seeks only to a saved non-zero position; page changes set it to 0, so a new
				// scene starts from the top.
				if (0 < position) {
					mediaPlayer.seekTo(position);
				}
				
			} catch (IOException e) {
				Log.d("DigitalEhon", "create failed:", e);
				throw new RuntimeException(e);
			}

			// When the audio ends, onCompletion moves on to the next page.
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.start();
			
			is_success = true;
		}

		return is_success;
	}

	// 前ページへ戻る
	public boolean previousPage() {
		boolean is_success = false;

		// Does nothing at page 0. onPageChange fires before the page number changes, and the
		// listener must be non-null here.
		if (0 < playStatus.getPage()) {
			is_success = true;

			listener.onPageChange();

			playStatus.previousPage();
			int pageNo = playStatus.getPage();

			playStatus.setPosition(0);
            playStatus.setSeq(0);

			cancelSeqTimer();

			if (playStatus.isPlaying()) {
				playScene(pageNo);
			} else {
				renderCurrentScene();
			}
		}

		return is_success;
	}

	// 次ページへ進む
	public boolean nextPage() {
		boolean is_success = false;

		// Succeeds only when another scene follows; on the last scene it returns false, which
		// onCompletion treats as the end of the story.
		if (pictureBook.getSceneCount() > playStatus.getPage() + 1) {
			is_success = true;
			
			listener.onPageChange();

			playStatus.nextPage();
			int pageNo = playStatus.getPage();
			playStatus.setPosition(0);
            playStatus.setSeq(0);

			cancelSeqTimer();

			if (playStatus.isPlaying()) {
				playScene(pageNo);
			} else {
				renderCurrentScene();
			}
		}

		return is_success;
	}

	// 現在のシーンを表示する（装飾のみ）
	public boolean renderCurrentScene() {
		// Always returns true, with or without a listener.
		boolean is_success = true;

		if (null != listener) {
			Scene scene = pictureBook.getScene(playStatus.getPage());
			listener.onRenderScene(scene, pictureBook.getSceneCount());
		}

		return is_success;
	}

	public void release() {
		if (null != mediaPlayer) {
			this.mediaPlayer.release();
		}

		// The timer is cancelled too, so no tick runs after the player is released.
		cancelSeqTimer();
	}

	public PlayStatus getPlayStatus() {
		return playStatus;
	}

	public String getCurrentSubtitle() {
		int pageNo = playStatus.getPage();

		String subtitle = null;

		// Sequence mode gives the current sentence; page mode gives the whole scene text.
		if (PlayStatus.MODE_SEQ == playStatus.getMode()) {
			subtitle = getSubtitle(pageNo, playStatus.getSeq());
		} else {
			subtitle = getSceneText(pageNo);
		}

		return subtitle;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// 次のページに移動し、再生する
        try {
            // Waits one second between scenes, blocking the thread that delivered the completion
            // callback for that time.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

		boolean has_next = nextPage();
		
		// At the end of the story the status rewinds to page 0 and is left COMPLETE, a state play
		// accepts for a fresh start.
		if (false == has_next) {
			cancelSeqTimer();
			playStatus.reset();
			playStatus.setState(PlayStatus.STATE_COMPLETE);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			if(null != listener) {
				listener.onPlayComplete();
			}
		}
	}

}
