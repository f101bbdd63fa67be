/*
 * Helpers for listing files: a test for names that start with a dot, a name comparator that can
 * put one chosen name first and reverse the order, and two FileFilters. Both filters reject
 * directories and dot-files, and the second also requires a regular-expression match.
 */
package jp.tormelin.yomiageehon.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;

public class FileUtil {
	  
	  /** 
	   * .で始まる見えないファイルか 
	   * @param f ファイルまたはフォルダ 
	   */  
	  public static boolean isHiddenFile(File f) { 
	    // ファイル名の先頭が.ならば見えないので無視 
	    return f.getName().indexOf('.') == 0; 
	  } 
	
	/**
	 * A file named firstName always sorts first; other files are ordered by String.compareTo on
	 * their names, in reverse when reverse is set.
	 */
	static class FileNameComparator implements Comparator {
		private String firstName;
		private boolean reverse;
		public int compareFiles(File arg0, File arg1) {
	        // 先頭を明示的に指定した場合、先頭にする 
	        if(firstName != null) {
	          if(firstName.equals(arg0.getName())) return -1; 
	          if(firstName.equals(arg1.getName())) return 1; 
	        }
	        // ２つのファイルを名前で比較（逆順の場合は逆） 
			return reverse ? arg1.getName().compareTo(arg0.getName()):  
	                          arg0.getName().compareTo(arg1.getName()); 
		}
		@Override
		public int compare(Object o1, Object o2) {
		        // ２つのファイルを名前で比較（逆順の場合は逆） 
				return compareFiles((File)o1 , (File)o2);
		}
	}

	static class VisibleFileFilter implements FileFilter {

		@Override
		public boolean accept(File f) {

		// ディレクトリ・見えないファイルは無視 
			return f.isDirectory() == false && FileUtil.isHiddenFile(f) == false;
			}
	}

	/**
	 * String.matches must match the whole name, so ".*\\.mp3" accepts "a.mp3" but not "a.mp3x". An
	 * empty pattern array accepts nothing.
	 */
	static class PatternFileFilter implements FileFilter {
		private String[] patterns;
		PatternFileFilter(String[] patterns) {
			this.patterns = patterns;
		}
		@Override
		public boolean accept(File f) {
	        // ディレクトリ・見えないファイルは無視 
	        if(f.isDirectory() || FileUtil.isHiddenFile(f)) return false; 
	          
	        final String name = f.getName(); 
	          
	        // 正規表現で指定されたファイルのみ処理 
	        for (String pattern : patterns) {
	          if( name.matches(pattern) ) return true; 
	        }
	          
	        return false; 
		}
	}
}
