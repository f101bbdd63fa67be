package jp.tormelin.yomiageehon.manager;

import jp.tormelin.yomiageehon.util.FileDownloader;
import jp.tormelin.yomiageehon.util.MyListItem;

public class ImageFileDownloader extends MultiFileDownloader {
	/**
	 * Finished downloaders are dropped first. The URL serves as both the key and the source.
	 */
	public void downloadImage(String url, MyListItem callbackParam) {
		FileDownloader downloader = new FileDownloader();
		removeCompleted();
		downloaders.add(downloader);
		downloader.downloading = false;
		downloader.callbackTarget = callbackTarget;
		downloader.finishCallback = finishCallback;
		downloader.fileDirectory = fileDirectory;
		downloader.fileName = fileName;
		// Unlike startDownload, this leaves currentSaveFile set after handing it over.
		downloader.saveFile = currentSaveFile;
		if (progressCallback != null) {
			downloader.progressCallback = progressCallback;
		}
		downloader.downloadFile(url, url, callbackParam);
	}
}
