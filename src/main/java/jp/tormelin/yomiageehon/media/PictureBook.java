/*
 * Builds a story's scene list from raw page maps. A page with a non-empty img_url starts a new
 * Scene. Every page, with or without an image, adds one Japanese sentence to the latest scene. It
 * also adds an English sentence when that scene has English audio. Scenes are then read by index.
 */
package jp.tormelin.yomiageehon.media;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.tormelin.yomiageehon.models.OwnStory;

public class PictureBook implements Serializable {
	
	private OwnStory story = null;
	private ArrayList rawPages = null;
	private ArrayList scenes = null;
	
	
	public PictureBook(OwnStory p_story, ArrayList p_rawPages) {
		this.story = p_story;
		this.rawPages = p_rawPages;
		
		scenes = new ArrayList();
		Scene scene = null;
		ArrayList pages = p_rawPages;
		// Pages A (image), B (no image) and C (image) give two scenes: scene 0 holds the sentences
		// of A and B, scene 1 that of C. The first page needs an image, since sentences go to the
		// latest scene.
		for (Object params : pages) {
			HashMap param_map = (HashMap)params;
			String image_url = (String)param_map.get("img_url");

			// 画像の指定がある場合には、シーンとして追加する。
			if (null != image_url && 0 < image_url.length()) {
				
				scene = new Scene();
				// The index counts scenes, not raw pages.
				scene.setIndex(scenes.size());
				scene.setImageUrl(image_url);
				scene.setAudio(Locale.JAPANESE, (String)param_map.get("audio_ja"));
				scene.setAudio(Locale.ENGLISH, (String)param_map.get("audio_en"));
				
				scenes.add(scene);
			}
			
			SceneSeq scene_seq = new SceneSeq();
			// length_ja and length_en must be integer strings, or Integer.parseInt throws
			// NumberFormatException. They become the millisecond delays of the sentence timer.
			scene_seq.setDuration(Integer.parseInt((String)param_map.get("length_ja")));
			scene_seq.setSubtitle((String)param_map.get("sub_ja"));
			scene.addSeq(Locale.JAPANESE, scene_seq);
			
			String en_audio = scene.getAudio(Locale.ENGLISH);
			if (null != en_audio && 0 < en_audio.length()) {
				scene_seq = new SceneSeq();
				scene_seq.setDuration(Integer.parseInt((String)param_map.get("length_en")));
				scene_seq.setSubtitle((String)param_map.get("sub_en"));
				scene.addSeq(Locale.ENGLISH, scene_seq);
			}
			
		}
	}

	public int getSceneCount() {
		if (null != scenes) {
			return scenes.size();
		}
		return 0;
	}
	
	public Scene getScene(int p_index) {
		return (Scene)scenes.get(p_index);
	}

	public OwnStory getStory() {
		return story;
	}
}
