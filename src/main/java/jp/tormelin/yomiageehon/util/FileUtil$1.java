package jp.tormelin.yomiageehon.util;

import java.io.File;
import java.util.Comparator;

/**
 * The file named firstName always sorts first, whatever reverse is. reverse flips only the
 * case-sensitive name order.
 */
class FileUtil$1 implements Comparator {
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
