package jp.tormelin.yomiageehon.app;

// 定数定義クラス.
public class Constant {
	// CONTENT_FILE_PATH:コンテンツファイルディレクトリ
	public static final String CONTENT_FILE_PATH = "stories";
}
