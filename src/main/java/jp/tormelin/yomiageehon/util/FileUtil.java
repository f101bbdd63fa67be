package jp.tormelin.yomiageehon.util;

import java.io.File;

/**
 * A leading dot alone marks a hidden name: ".nomedia" is hidden, but an empty name is not.
 */
public class FileUtil {
	  
	  /** 
	   * .で始まる見えないファイルか 
	   * @param f ファイルまたはフォルダ 
	   */  
	  public static boolean isHiddenFile(File f) { 
	    // ファイル名の先頭が.ならば見えないので無視 
	    return f.getName().indexOf('.') == 0; 
	  } 
	
}
