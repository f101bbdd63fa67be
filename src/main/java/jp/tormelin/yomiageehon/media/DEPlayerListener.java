/*
 * Callbacks the player uses to draw scenes and sentences, announce page changes and report the
 * story's end.
 */
package jp.tormelin.yomiageehon.media;

public interface DEPlayerListener {
	
	public boolean onRenderScene(Scene scene, int sceneCount);
	
	public boolean onRenderSceneSeq(Scene scene, int sceneCount, int sequenceNo);
	
	public void onPageChange();

	public void onPlayComplete();
}
