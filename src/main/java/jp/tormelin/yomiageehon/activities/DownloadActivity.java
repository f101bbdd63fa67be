/*
 * Lists the stories offered by the server and downloads a chosen story's files into local storage.
 * The story list comes from a cache or from list.json and is fed into the adapter. Each row's
 * button state comes from comparing the row against the OwnStory table. A button click fetches
 * that story's list.tsv and then downloads every file it names. When the last file arrives, the
 * OwnStory record is inserted or updated. The downloaders report back by reflective callbacks,
 * which may run off the UI thread. Those callbacks reach views only through the shared Handler,
 * while selectedStory, downloadButton, pendingFiles and progressDialog carry state between the
 * steps.
 */
package jp.tormelin.yomiageehon.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.uphyca.imageloadlib.ImageFetcher;
import com.uphyca.imageloadlib.Utils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import jp.tormelin.yomiageehon.R;
import jp.tormelin.yomiageehon.app.AppBean;
import jp.tormelin.yomiageehon.manager.ImageFileDownloader;
import jp.tormelin.yomiageehon.manager.WAPIResponseDownloader;
import jp.tormelin.yomiageehon.models.DatabaseHelper;
import jp.tormelin.yomiageehon.models.OwnStory;
import jp.tormelin.yomiageehon.util.DbCache;
import jp.tormelin.yomiageehon.util.EhonUtil;
import jp.tormelin.yomiageehon.util.MyHelpers;
import jp.tormelin.yomiageehon.util.MyListItem;
import jp.tormelin.yomiageehon.util.TsvReader;
import jp.tormelin.yomiageehon.util.Util;

import net.arnx.jsonic.JSON;

/**
 * コンテンツ一覧表示とダウンロードを行うActivity
 */
public class DownloadActivity extends ListBaseActivity {
	
    /**
     * One downloader serves two requests: the story list (callbacks set in onCreate) and each
     * story's list.tsv (callbacks replaced in onClickDownloadBtn). Whichever pair was registered
     * last decides which method receives a response.
     */
    private WAPIResponseDownloader wapiDownloader = new WAPIResponseDownloader();
    /**
     * Fetches the individual story files; its success and error callbacks are set once in onCreate
     * and never changed.
     */
    private ImageFileDownloader imageFileDownloader = new ImageFileDownloader();
    /**
     * Created while the activity is constructed, so it posts to the UI thread; downloader
     * callbacks use it before touching dialogs or views.
     */
    private Handler handler = new Handler();
    private ImageFetcher imageFetcher = null;
    /**
     * Package-visible because ContentsDoneRunnable, ErrorDialogRunnable and
     * StoryListReceivedRunnable dismiss it; each list load or download replaces it with a new
     * dialog.
     */
    ProgressDialog progressDialog = null;
    /**
     * The row data of the story being downloaded, set on click and read by the file-list and
     * file-content callbacks to get story_key, names and version.
     */
    private MyListItem selectedStory = null;
    //ダウンロードを行っているコンテンツのtsvファイルに記載されている「ダウンロードが必要でまだ未ダウンロードのファイル数」を保持する。
    private int pendingFiles = 0;
    //ダウンロードを実行するボタン。ダウンロード完了後に使用不可にするために持っておく。
    ImageButton downloadButton = null;
    //DB操作を行っているDatabaseHelperオブジェクト
    private DatabaseHelper databaseHelper = new DatabaseHelper(this);
    //OwnStoryのテーブルにアクセスするDaoオブジェクト
    private Dao<OwnStory,Integer> storyDao = null;
    
    /**
     * ダウンロード済みアイコンをセットして、ボタンを無効化する。
     * @param downloadBtn
     */
    void markDownloaded(ImageButton downloadBtn) {
    	downloadBtn.setImageResource(R.drawable.ipad_icon_downloaded);
    	downloadBtn.setEnabled(false);
    }

    private void showErrorDialog(String msg){
    	// Goes through the Handler because callers include downloader callbacks that cannot safely
    	// build dialogs themselves.
    	handler.post(new ErrorDialogRunnable(this, msg));
    }
    /**
     * リストの各行のViewを生成する
     *
     * @param row
     * @param convertView
     * @param parent
     * @return
     */
	@Override
	protected View getItemView(int row, View convertView,
			ViewGroup parent) {
		
        // Row views are recycled, so every branch below must set the visibility and state of each
        // child explicitly.
        if (convertView == null) {
            convertView = inflater.inflate( R.layout.download_item, null );
        }
        
        MyListItem item = (MyListItem)adapter.getItem(row);
        
		String storyKey = (String)item.get("story_key");
		
		// Only the blank item that loadStoryList appends has no story_key; it renders as an empty
		// row with every child hidden.
		if (storyKey == null) {
			convertView.findViewById(R.id.cover_image).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.version).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.new_mark_img).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.date).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.name).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.download_btn).setVisibility(View.INVISIBLE);
		} else {

			//ダウンロードボタンの状態をセットする
			//ストーリーが既に自分の持っている本の中に存在するかどうか確認
			OwnStory ownstory = null;
			try {
				// Checks whether this story is already in the local library; only the first match
				// is used, and a SQLException leaves ownstory null so the row shows as not
				// downloaded.
				List<OwnStory> list = storyDao.queryForEq("story_key", storyKey);
				if(list.size() > 0) {
					ownstory = list.get(0);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			//カバー画像をセットする
			String coverUrl = EhonUtil.buildUrl(getAppBean().getWapiHost(),"/data/stories/"+storyKey+"/cover_ds_off.png");
			ImageView imageView = (ImageView)convertView.findViewById(R.id.cover_image);
			imageView.setVisibility(View.VISIBLE);
			imageFetcher.loadImage(coverUrl, imageView,  android.R.drawable.ic_menu_gallery);
			//バージョンをセットする
			TextView versionView = (TextView)convertView.findViewById(R.id.version);
			
			// Reset to VISIBLE because this recycled view may last have shown the blank row.
			versionView.setVisibility(View.VISIBLE);
			versionView.setText((String)item.get("version"));
			
			//新着マークをセットする
			boolean isNew = EhonUtil.isNew((String)item.get("modified"));
			ImageView markImg = (ImageView)convertView.findViewById(R.id.new_mark_img);
			markImg.setVisibility(isNew ? View.VISIBLE : View.INVISIBLE);			

			//コンテンツ名をセット
			String name = EhonUtil.getLocalizedString(item, "story_nm");
			TextView nameView = (TextView)convertView.findViewById(R.id.name);
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(name);
			
			//日付部分が、スペースと時間を含むため、日付の時間部分を抜いてセットする
			String dateStr = (String)item.get("modified");
			// Keeps only the text before the first space, so a value "D T" shows as "D"; a
			// modified value without a space would make indexOf return -1 and substring throw.
			dateStr = dateStr.substring(0, dateStr.indexOf(' '));
			TextView dateView = (TextView)convertView.findViewById(R.id.date);
			dateView.setVisibility(View.VISIBLE);
			dateView.setText(dateStr);
			
			ImageButton downloadBtn = (ImageButton)convertView.findViewById(R.id.download_btn);
			downloadBtn.setVisibility(View.VISIBLE);
			// The click handler reads this tag back to learn which story was pressed.
			downloadBtn.setTag(item);
			if(ownstory != null){
				// 既に自分のライブラリにあるコンテンツの場合
				String latestVersion = (String)item.get("version");//コンテンツの最新バージョン
				String curVersion = ownstory.version;//ライブラリ内のコンテンツバージョン
				// Plain string equality: any difference, such as "1.2" against "1.10", shows the
				// update icon no matter which version is numerically higher.
				if( ! latestVersion.equals(curVersion) ) {
					//更新マークをセット
					downloadBtn.setImageResource(R.drawable.ipad_icon_update);
				} else {
					//ダウンロード済みマークをセット
					markDownloaded(downloadBtn);
				}
			} else {
				//未ダウンロードマークをセット
				downloadBtn.setImageResource(R.drawable.ipad_icon_download);
				// Re-enabled because a recycled view may have been disabled by markDownloaded for
				// another story.
				downloadBtn.setEnabled(true);
			}
		}
		return convertView;
    }
	
	public void loadStoryList(String result) {
        // Expects an object whose "Story" member maps keys to story objects; casting to
        // LinkedHashMap keeps iteration in insertion order, so rows follow that order.
        LinkedHashMap jsonResult = (LinkedHashMap)JSON.decode(result);
        LinkedHashMap storyList = (LinkedHashMap)jsonResult.get("Story");
        
        for(Object key : storyList.keySet()) {
        	LinkedHashMap story = (LinkedHashMap)storyList.get(key);
        	MyListItem item = new MyListItem();
	        item.put("story_key", story.get("story_key"));
	        item.put("story_nm_ja", story.get("story_nm_ja"));
	        item.put("story_nm_en", story.get("story_nm_en"));
	        item.put("author_nm_ja", story.get("author_nm_ja"));
	        item.put("author_nm_en", story.get("author_nm_en"));
	        item.put("version", story.get("version"));
	        item.put("modified", story.get("modified"));

    		adapter.add(item);         
		}
        
        //リストの最後に空の項目を追加する。
        MyListItem item = new MyListItem();
        // The trailing empty item has no story_key and is drawn as a blank row by getItemView.
        adapter.add(item);
	}
	
	//コンテンツ一覧を読み込む
	void loadStories() {
		// Cleared first so that reloading does not append a second copy of the list.
		adapter.clear();
		//キャッシュを確認
        DbCache jsonCache = new DbCache(this);
        // Read under the same "storyList" key that onReceivedWAPIStoryListResponse writes; on a
        // hit, no dialog is created and no request is made.
        String fileListStr = (String)jsonCache.get("storyList"); 
        if(fileListStr != null){
            //キャッシュからコンテンツ一覧を読み込み
            loadStoryList(fileListStr);
        } else {
            //サーバーからダウンロード
    		//プログレスバーの表示
    		progressDialog = new ProgressDialog(this);
    		progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );// 円スタイル
    		// The dialog cannot be cancelled, so it stays until StoryListReceivedRunnable or
    		// ErrorDialogRunnable dismisses it.
    		progressDialog.setCancelable(false);
    		progressDialog.setIndeterminate(true);// 不確定モード
    		progressDialog.incrementProgressBy( 0 );
    		progressDialog.setMessage( this.getString(R.string.now_loading) );
    		progressDialog.show();
    		
    		String path = EhonUtil.buildUrl(getAppBean().getWapiHost(),"/data/stories/list.json");
    		MyListItem resultMap = new MyListItem();
    		// The result arrives through the success or error method registered in onCreate, not
    		// through resultMap.
    		wapiDownloader.downloadResponse(path, resultMap);
        }
	}

    /**
     * ダウンロードボタンがクリックされた時の処理
     * @param view
     */
    public void onClickDownloadBtn(View view) {
    	MyListItem item = (MyListItem)view.getTag();
    	// Only one download is tracked at a time; the non-cancellable dialog blocks further clicks
    	// until the current one finishes or fails.
    	selectedStory = item;
    	downloadButton = (ImageButton)view;
    	String name = EhonUtil.getLocalizedString(item, "story_nm");
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );// 円スタイル
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);// 不確定モード
		progressDialog.incrementProgressBy( 0 );
		progressDialog.setMessage( String.format(this.getString(R.string.is_getting), name ));
		progressDialog.show();
		
		String storyKey = (String)item.get("story_key");
		String path = EhonUtil.buildUrl(getAppBean().getWapiHost(),"/data/stories/"+storyKey+"/list.tsv");
		//コンテンツのレスポンスを受け取った際のコールバックを登録しておく。
		wapiDownloader.successMethod = MyHelpers.getMethod(this, "onReceivedWAPIFileListResponse", new Class<?>[]{String.class,String.class});
		wapiDownloader.errorMethod = MyHelpers.getMethod(this, "onErrorWAPIFileListResponse", new Class<?>[]{String.class,String.class});
		wapiDownloader.downloadResponse(path, new MyListItem());
    }
    
    /**
     * 生成されたとき
     *
     * @param savedInstanceState
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.download );
		setupListView(R.id.list);
		//ダウンロード
		String titleStr = getResources().getString(R.string.download);
		setTitleText(titleStr);
		//ネットワークに接続していない場合はエラーダイアログを表示
		if(Util.getConnectionType(this) == -1) {
			//no network
	        Resources resources = getResources();
	        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	        alertDialog.setMessage(resources.getString(R.string.download_error_no_connection));
	        alertDialog.setPositiveButton("OK", new NoNetworkOkListener(this));
	        alertDialog.create().show();
		} else {
	          //ストーリー用テーブルを操作するDaoを取得
            try {
            	// If getDao throws, storyDao stays null, and the lookups in getItemView and
            	// onReceivedContentsResponse will fail.
            	storyDao = databaseHelper.getDao(OwnStory.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
	        //ダウンローダーの設定
			wapiDownloader.username = "appuser";
			wapiDownloader.password = "YOUR_API_PASSWORD";
			// Callbacks are looked up by name with a (String, String) signature and invoked on
			// this object, so renaming or changing those methods breaks delivery.
			wapiDownloader.callbackTarget = this;
			//コンテンツ一覧取得成功時と失敗時のメソッドを登録しておく。
			wapiDownloader.successMethod = MyHelpers.getMethod(this, "onReceivedWAPIStoryListResponse", new Class<?>[]{String.class,String.class});
			wapiDownloader.errorMethod = MyHelpers.getMethod(this, "onErrorWAPIStoryListResponse", new Class<?>[]{String.class,String.class});
			
			//ファイルダウンロード用ダウンローダの設定
			imageFileDownloader.username = "appuser";
			imageFileDownloader.password = "YOUR_API_PASSWORD";
			imageFileDownloader.callbackTarget = this;
			imageFileDownloader.successMethod = MyHelpers.getMethod(this, "onReceivedContentsResponse", new Class<?>[]{String.class,String.class});
			imageFileDownloader.errorMethod = MyHelpers.getMethod(this, "onErrorContentsResponse", new Class<?>[]{String.class,String.class});
			
			// The list is loaded before imageFetcher is created; rows use imageFetcher, so it must
			// be assigned before the list is drawn.
			loadStories();
			imageFetcher = Utils.getImageFetcher(this,"appuser","YOUR_API_PASSWORD");
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
	}

	/**
	 * コンテンツ一覧レスポンスを受け取った時に呼び出されるメソッド。
	 * メソッド名からリフレクションで取得されるため、
	 * メソッド名と引数リストは変更不可。
	 */
	public void onReceivedWAPIStoryListResponse(String apiName, String response) {
		Log.d(getClass().toString(), "onReceivedWAPIStoryListResponse");
		
        //コンテンツ一覧をキャッシュに保存する
        DbCache jcache = new DbCache(this);
        // Stores the raw JSON under "storyList" with 3600 as the lifetime argument, so loadStories
        // can skip the server while the entry is valid.
        jcache.put("storyList", response, 3600);
        
        // Posted to the UI thread, where StoryListReceivedRunnable fills the adapter and dismisses
        // the dialog.
        handler.post(new StoryListReceivedRunnable(this,response)); 
	}

	/**
	 * ファイル一覧（list.tsv）のレスポンスを受け取った時に呼び出されるメソッド。
	 * メソッド名からリフレクションで取得されるため、
	 * メソッド名と引数リストは変更不可。
	 */
	public void onReceivedWAPIFileListResponse(String apiName, String result) {
		Log.d(getClass().toString(), "onReceivedWAPIFileListResponse");
        String storyKey = (String)selectedStory.get("story_key");
		
        AppBean app = getAppBean();
		
        //tsvをパースして取得
		ArrayList<HashMap<String,String>> list = TsvReader.parseTsvString(result);
		// Sets the countdown that onReceivedContentsResponse decrements once per received file.
		pendingFiles = list.size();
		progressDialog.setMax(pendingFiles);
		//読みこんだファイルを保存するディレクトリをセット
		String saveDir = new StringBuffer().append(AppBean.getAppDirectory()).append(File.separator).append("stories").append(File.separator).append(storyKey).append(File.separator).toString();
        File dirFile = new File(saveDir);
        // mkdirs also creates any missing parent directories; its result is not checked.
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        //file dl start
        MyListItem resultMap = new MyListItem();
		String baseUrl = EhonUtil.buildUrl(app.getWapiHost(), "/data/stories/"+storyKey+"/");
		for(HashMap<String,String> fMap : list) {
			//ファイル名
			String filename = fMap.get("filename");
			//ファイルパス
			String fullPath = baseUrl + filename;
			//ファイルダウンロードオブジェクトに、ダウンロードしたファイルを保存するパスをセット
			imageFileDownloader.currentSaveFile = new StringBuffer(saveDir).append(filename).toString();
			imageFileDownloader.downloadImage(fullPath, resultMap);
		}
	}

	/**
	 * ファイル一覧の取得エラー時に呼び出されるメソッド。
	 * メソッド名からリフレクションで取得されるため、
	 * メソッド名と引数リストは変更不可。
	 */
	public void onErrorWAPIFileListResponse(String apiName, String response) {
		Log.d(getClass().toString(), "onErrorWAPIFileListResponse");
		showErrorDialog(this.getString(R.string.download_error_download_failed));
	}

	/**
	 * コンテンツ一覧の取得エラー時に呼び出されるメソッド。
	 * メソッド名からリフレクションで取得されるため、
	 * メソッド名と引数リストは変更不可。
	 */
	public void onErrorWAPIStoryListResponse(String apiName, String response) {
		Log.d(getClass().toString(), "onErrorWAPIStoryListResponse");
		showErrorDialog(this.getString(R.string.download_error_list_failed));
	}
	
	/**
	 * Synchronized so that file completions arriving one after another update pendingFiles in
	 * order. For example, with 3 files the count goes 2, 1, 0, progress goes 1, 2, 3, and only the
	 * third arrival writes the record.
	 */
	public synchronized void onReceivedContentsResponse(String apiName, String result) {
		Log.d(getClass().toString(), "onReceivedContentsResponse");
		pendingFiles--;
		progressDialog.setProgress(progressDialog.getMax()-pendingFiles);
		// Uses <= rather than == so that completion is still detected if the count ever drops
		// below zero.
		if( pendingFiles <= 0 ) {
            Log.d("コンテンツファイル正常受信", "終わり！！！");
            /** データベース上での処理**/
            try {
            	String storyKey = (String)selectedStory.get("story_key");
            	//指定したstory_keyを持っているレコードを検索
            	List<OwnStory> list = storyDao.queryForEq("story_key", storyKey);
            	if(list.size() > 0){
            		//アップデート
            		OwnStory story = list.get(0);
            		story.story_nm_ja = ((String)selectedStory.get("story_nm_ja"));
            		story.story_nm_en = ((String)selectedStory.get("story_nm_en"));
            		story.author_nm_ja = ((String)selectedStory.get("author_nm_ja"));
            		story.author_nm_en = ((String)selectedStory.get("author_nm_en"));
            		// Always 0 for stories downloaded here.
            		story.bundle_id = 0;
            		story.version = ((String)selectedStory.get("version"));
            		story.modified = new Date();
            		storyDao.update(story);
            	} else {
            		//新規作成
            		OwnStory story = new OwnStory();
            		story.story_key = storyKey;
            		story.story_nm_ja = ((String)selectedStory.get("story_nm_ja"));
            		story.story_nm_en = ((String)selectedStory.get("story_nm_en"));
            		story.author_nm_ja = ((String)selectedStory.get("author_nm_ja"));
            		story.author_nm_en = ((String)selectedStory.get("author_nm_en"));
            		story.bundle_id = 0;
            		story.version = ((String)selectedStory.get("version"));
            		story.created = new Date();
            		story.modified = new Date();
            		storyDao.create(story);
            	}
            } catch (SQLException e) {
                Log.e(DatabaseHelper.class.getName(), "データベースを作成できませんでした", e);
                showErrorDialog(this.getString(R.string.download_error_download_failed));
            }    	
            // Runs after the database step even if it failed, dismissing the dialog and disabling
            // the clicked button on the UI thread.
            handler.post(new ContentsDoneRunnable(this));
        }
	}

	public void onErrorContentsResponse(String apiName, String response) {
		Log.d(getClass().toString(), "onErrorContentsResponse");
		// A failed file does not decrement pendingFiles, so the countdown never reaches zero and
		// the story is not recorded.
		showErrorDialog(this.getString(R.string.download_error_download_failed));
	}
	
}
