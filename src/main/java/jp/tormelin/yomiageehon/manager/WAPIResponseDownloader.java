/*
 * Starts one FileDownloader for a web API response and passes the URL as both key and contents;
 * unlike ImageFileDownloader, it sets no save path.
 */
package jp.tormelin.yomiageehon.manager;

import jp.tormelin.yomiageehon.util.FileDownloader;
import jp.tormelin.yomiageehon.util.MyListItem;

public class WAPIResponseDownloader extends MultiFileDownloader {
	public void downloadResponse(String url, MyListItem callbackParam) {
		FileDownloader downloader = new FileDownloader();
		removeCompleted();
		downloaders.add(downloader);
		downloader.callbackTarget = callbackTarget;
		downloader.successMethod = successMethod;
		downloader.errorMethod = errorMethod;
		downloader.username = username;
		downloader.password = password;
		downloader.startDownload(url, url);
	}
}
