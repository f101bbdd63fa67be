/*
 * Closes the progress spinner and marks the clicked download button as downloaded once every file
 * of a story has been received.
 */
package jp.tormelin.yomiageehon.activities;

class ContentsDoneRunnable implements Runnable {

	final DownloadActivity activity;
	
	ContentsDoneRunnable(DownloadActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		activity.progressDialog.dismiss();
		activity.markDownloaded(activity.downloadButton);
	}
}
