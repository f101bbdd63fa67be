/*
 * Starts one FileDownloader for an image and passes the URL as both key and contents. It saves to
 * currentSaveFile and, unlike startDownload, leaves that field set.
 */
package jp.tormelin.yomiageehon.manager;

import jp.tormelin.yomiageehon.util.FileDownloader;
import jp.tormelin.yomiageehon.util.MyListItem;

public class ImageFileDownloader extends MultiFileDownloader {
	public void downloadImage(String url, MyListItem callbackParam) {
		FileDownloader downloader = new FileDownloader();
		removeCompleted();
		downloaders.add(downloader);
		downloader.callbackTarget = callbackTarget;
		downloader.successMethod = successMethod;
		downloader.errorMethod = errorMethod;
		downloader.username = username;
		downloader.password = password;
		downloader.filePath = currentSaveFile;
		downloader.startDownload(url, url);
	}
}
