/*
 * Runnable that clears the app's extra object; set app before run.
 */
package jp.tormelin.yomiageehon.app;

// 付加データをクリアする
class ExtraObjectClearer implements Runnable {
	AppBean app;

	@Override
	public void run() {
		app.setExtraObject(null);
	}
}
