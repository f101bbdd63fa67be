/*
 * Checks external storage before the app uses it. The constructor stores the context and sets
 * storageReady only when storage is mounted read-write with at least 1 MiB free. In every other
 * case checkStorage shows a Toast that gives the reason and returns false.
 */
package jp.tormelin.yomiageehon.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;

import jp.tormelin.yomiageehon.R;

public class SDFile {
	private Context context = null;
	private boolean storageReady;
	
	public SDFile(Context context){
		// The result of initStorage is ignored; a null context leaves storageReady false.
		initStorage(context);
	}

	public static File getExternalDirectory() {
		// Any other state, including read-only, gives null.
		return ! Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? null : Environment.getExternalStorageDirectory();
	}
	private boolean initStorage(Context context) {
		if ( context == null ) return false;
		this.context = context;
		// this.context must be assigned before this call, because checkStorage reads its messages
		// from it.
		if ( this.checkStorage(this.context) && getExternalDirectory() != null )
			this.storageReady = true;
		else
			return false;
		return true;
	}
	public boolean isStorageReady(){
		return storageReady;
	}
	public boolean checkStorage(Context context){
		String state = Environment.getExternalStorageState();
		String msg = "";
		// read writable
		if (state.equals(Environment.MEDIA_MOUNTED)) { //外部ストレージがアクセス可能
			File root = Environment.getExternalStorageDirectory();
			String path = root.getAbsolutePath();
			StatFs statfs = new StatFs(path);
			// 空き容量が1M(1048576バイト)以上あるか
			long blockSize = statfs.getBlockSize(),
				 availableBlockSize = statfs.getAvailableBlocks(),
				 availableSize = blockSize * availableBlockSize, // バイト単位
				 minimumSize = 1024 * 1024;
			// Free space is block size times free blocks, in long; for example 4096 × 300 =
			// 1,228,800 bytes, which passes the 1,048,576 minimum.
			if(availableSize >= minimumSize){
			    // 外部ストレージは読み込み/書き込み可能
				return true;
			}
			msg = this.context.getString(R.string.storage_require_more_space);
		}
		else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			msg = this.context.getString(R.string.storage_read_only);
		}
		else if (state.equals(Environment.MEDIA_NOFS)) {
			msg = this.context.getString(R.string.storage_can_not_mount);
		}
		else if (state.equals(Environment.MEDIA_SHARED)) {
			msg = this.context.getString(R.string.storage_shared);
		}
		else if (state.equals(Environment.MEDIA_BAD_REMOVAL) || state.equals(Environment.MEDIA_UNMOUNTABLE)) {
			msg = this.context.getString(R.string.storage_removed);
		}
		else {
			msg = this.context.getString(R.string.please_wait_a_moment);
		}
		// Shown for every false result, including the low-space case and the fallback state.
		Toast.makeText(context, "- よみあげ絵本 -\n" + msg, Toast.LENGTH_LONG).show();
		return false;
	}
}
