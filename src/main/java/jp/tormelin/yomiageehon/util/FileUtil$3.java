package jp.tormelin.yomiageehon.util;

import java.io.File;
import java.io.FileFilter;

class FileUtil$3 implements FileFilter {
	private String[] patterns;
	FileUtil$3(String[] patterns) {
		this.patterns = patterns;
	}
	@Override
	public boolean accept(File f) {
        // ディレクトリ・見えないファイルは無視 
        if(f.isDirectory() || FileUtil.isHiddenFile(f)) return false; 
          
        final String name = f.getName(); 
          
        // 正規表現で指定されたファイルのみ処理 
        for (String pattern : patterns) {
          // matches requires the whole name to fit the pattern. An empty patterns array rejects
          // every file.
          if( name.matches(pattern) ) return true; 
        }
          
        return false; 
	}
}
