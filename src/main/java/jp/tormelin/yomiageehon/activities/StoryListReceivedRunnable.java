/*
 * Carries the story-list JSON to the UI thread, loads it into the list and dismisses the loading
 * spinner.
 */
package jp.tormelin.yomiageehon.activities;

class StoryListReceivedRunnable implements Runnable {

	final DownloadActivity activity;
	private final String storyJson;
	
	StoryListReceivedRunnable(DownloadActivity act, String sjson) {
		activity = act;
		storyJson = sjson;
	}

	@Override
	public void run() {
		activity.loadStoryList(storyJson);
		// Only posted after a server download, the path on which loadStories created this dialog.
		activity.progressDialog.dismiss();
	}
}
