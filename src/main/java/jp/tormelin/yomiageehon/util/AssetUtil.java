/*
 * Copies a file or a whole folder from the app's packaged assets to the file system. copyAsset
 * asks isAssetDirectory whether a path is a folder and recurses over its children. Otherwise it
 * streams the single file through copyStream and pipeStream in 1024-byte chunks. The AssetManager
 * comes from the Context given to the constructor.
 */
package jp.tormelin.yomiageehon.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetUtil {

	AssetManager assetManager = null;
	public AssetUtil(Context context){
		assetManager = context.getAssets();
	}

	/**
	 * Closes the buffered input when done, while pipeStream closes the output.
	 */
	private void copyStream(InputStream in, OutputStream out) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(in);
		try {
			pipeStream(bis, out);
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void pipeStream(InputStream in, OutputStream out) throws IOException {
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(out);
			byte[] buff = new byte[1024];
			while (true) {
				int size = in.read(buff, 0, buff.length);
				// read returns -1 at end of stream, and a 0 also ends the loop.
				if (size <= 0) {
					break;
				}
				bos.write(buff, 0, size);
			}
			bos.flush();

		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public void copyAsset(String parentFolderPath, String fileName, File destFolder) throws IOException {
		// With a null parent the file name alone is the asset path, e.g. (null, "book") gives
		// "book", then its child ("book", "p1.png") gives "book/p1.png".
		String realPath = (parentFolderPath != null) ? (parentFolderPath + File.separator + fileName) : fileName;
		if (this.isAssetDirectory(realPath)) {
			if (!destFolder.exists()) {
				destFolder.mkdirs();
			}
			String[] assetFiles = this.assetManager.list(realPath);
			for (String childFileName : assetFiles) {
				copyAsset(realPath, childFileName, new File(destFolder, childFileName));
			}
		} else {
			InputStream in = this.assetManager.open(realPath);
			try {
				// The file is written as fileName inside destFolder's parent, so destFolder is the
				// target file's own path, as the recursion passes it.
				OutputStream out = new FileOutputStream(new File(destFolder.getParentFile(), fileName));
				this.copyStream(in, out);
			} finally {
				in.close();
			}
		}
	}

	/**
	 * A path that lists children is a folder. With an empty listing it counts as a file only if it
	 * opens, and a path that fails to open is treated as a folder.
	 */
	public boolean isAssetDirectory(String path) throws IOException {
		boolean isDirectory = true;

		try {

			String[] childArray = this.assetManager.list(path);

			if (childArray.length > 0) {

				isDirectory = true;
			} else {
				// ファイルとして開けるか確認する
				this.assetManager.open(path).close();

				isDirectory = false;
			}

		} catch (FileNotFoundException e) {

			isDirectory = true;

		}

		return isDirectory;
	}
}
