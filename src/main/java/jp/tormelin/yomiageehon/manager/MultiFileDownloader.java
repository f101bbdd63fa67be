/*
 * Base class that runs FileDownloader jobs one after another and reports their progress. Each job
 * copies the shared callback target, the success and error methods and the Basic auth credentials
 * from this object. Queued items sit in pendingItems; onFinishDownload drops the head item,
 * advances currentIndex and starts the next one, so the head is the item in progress.
 */
package jp.tormelin.yomiageehon.manager;

import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import jp.tormelin.yomiageehon.util.FileDownloader;
import jp.tormelin.yomiageehon.util.MyHelpers;
import jp.tormelin.yomiageehon.util.MyObjectListItem;

public abstract class MultiFileDownloader {
	String notifyKey;
	boolean silent;
	boolean cancelable;
	boolean downloading;
	public String fileDirectory;
	public String fileName;
	public String currentSaveFile;
	int totalCount;
	int currentIndex;
	protected String currentFile;
	int retryCount;
	boolean overwrite;
	/**
	 * Started downloaders; finished ones are pruned each time a new download is added.
	 */
	public ArrayList downloaders = new ArrayList();
	public Method finishCallback;
	public Method progressCallback;
	ArrayList pendingItems = new ArrayList();
	public Object callbackTarget;
	// 成功時・失敗時に呼ぶメソッドとBasic認証情報（各FileDownloaderに渡す）
	public Method successMethod;
	public Method errorMethod;
	public String username;
	public String password;
	
	public MultiFileDownloader() {
		Log.d("DOWNLOADDER", "MultiFileDownloader.constract");
		
		// 完了通知を自分自身の onFinishDownload で受け取る
		callbackTarget = this;
		// Reflective handle on onFinishDownload, matching its (String, Object) signature.
		finishCallback = MyHelpers.getMethod(this, "onFinishDownload", new Class[] {String.class, Object.class});
	}
	
	public void onFinishDownload(String key, Object callbackParam) {
		// The size check keeps a finish with an empty queue from throwing.
		if (pendingItems.size() > 0) {
			pendingItems.remove(0);
		}
		
		currentIndex++;
		if (pendingItems.size() > 0) {
			startFirstPending();
		}
	}
	
	private void startFirstPending() {
		// Each pending item is a MyObjectListItem keyed by contents, contentsSize, url, saveFile
		// and downloadingNotifyKey.
		MyObjectListItem pending = (MyObjectListItem) pendingItems.get(0);
		Object callbackParam = pending.get("contents");
		Long contentsSize = (Long) pending.get("contentsSize");
		String url = (String) pending.get("url");
		currentSaveFile = (String) pending.get("saveFile");
		notifyKey = (String) pending.get("downloadingNotifyKey");
		downloading = true;
		startDownload(url, callbackParam, contentsSize);
	}
	
	public void removeCompleted() {
		ArrayList completedList = new ArrayList();
		// Collected first and removed in a second loop, because removing while iterating
		// downloaders would throw ConcurrentModificationException.
		for (Iterator iterator = downloaders.iterator(); iterator.hasNext();) {
			FileDownloader downloader = (FileDownloader) iterator.next();
			if (downloader.isRunning() == false) {
				completedList.add(downloader);
			}
		}
		
		for (Iterator iterator = completedList.iterator(); iterator.hasNext();) {
			FileDownloader downloader = (FileDownloader) iterator.next();
			downloaders.remove(downloader);
		}
	}
	
	public void startDownload(String key, Object contents, Long contentsSize) {
		FileDownloader downloader = new FileDownloader();
		removeCompleted();
		downloaders.add(downloader);
		downloader.filePath = currentSaveFile;
		downloader.callbackTarget = callbackTarget;
		downloader.successMethod = successMethod;
		downloader.errorMethod = errorMethod;
		downloader.username = username;
		downloader.password = password;
		currentFile = currentSaveFile;
		// The save path is consumed here: it moves to currentFile for progress reporting and is
		// cleared so it applies to this download only.
		currentSaveFile = null;
		downloader.startDownload(key, contents);
	}
	
	public String downloadingInformation() {
		String ret;
		if (currentFile != null) {
			File file = new File(currentFile);
			long length = file.length();
			// Example: 1572864 bytes written, currentIndex 2 and totalCount 5 give 1.500Mbytes
			// downloading...(3/5); the index is zero-based, hence the +1.
			ret = String.format("%.03fMbytes", (double)length / 1048576);
			ret = ret + String.format(" downloading...(%d/%d)", (currentIndex + 1), totalCount);
		} else {
			ret = String.format("downloading...(%d/%d)", (currentIndex + 1), totalCount);
		}
		
		return ret;
	}
}
