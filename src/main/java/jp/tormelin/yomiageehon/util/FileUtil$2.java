package jp.tormelin.yomiageehon.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts only files that are not directories and whose names do not start with a dot.
 */
class FileUtil$2 implements FileFilter {

	@Override
	public boolean accept(File f) {

	// ディレクトリ・見えないファイルは無視 
		return f.isDirectory() == false && FileUtil.isHiddenFile(f) == false;
		}
}
