/*
 * Shows the stories in the local library as rows of two covers, newest first. A closing "read
 * more" cell leads to another tab, and blank rows pad the list to at least four rows. Each cover's
 * tag carries its story key or "ReadMore", and onClickCoverImg branches on that tag. On start it
 * also shows a one-time update dialog when the existNewerVer attribute is set.
 */
package jp.tormelin.yomiageehon.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import jp.tormelin.yomiageehon.R;
import jp.tormelin.yomiageehon.app.AppBean;
import jp.tormelin.yomiageehon.models.DatabaseHelper;
import jp.tormelin.yomiageehon.models.OwnStory;
import jp.tormelin.yomiageehon.util.MyListItem;

/**
 * 所有しているコンテンツの一覧を表示するActivity
 */
public class HomeActivity extends ListBaseActivity {

	@Override
	protected View getItemView(int row, View convertView,
			ViewGroup parent) {
		
    	if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_item, null);
    	}

        MyListItem storyItem = (MyListItem)adapter.getItem(row);
        String leftTitle = (String)storyItem.get("leftTitle");
		String leftStoryKey = (String)storyItem.get("leftStoryKey");
		// A missing title means the cell is empty, so the whole panel is hidden; a title without a
		// story key is the "read more" cell.
		if( leftTitle != null ) {
	        convertView.findViewById(R.id.left_panel).setVisibility(View.VISIBLE);
        	
	        TextView leftNameView = (TextView)convertView.findViewById(R.id.left_name);
	        leftNameView.setText(leftTitle);
	        ImageView coverView = (ImageView)convertView.findViewById(R.id.left_image);
	        if(leftStoryKey != null) {
		        // Loads the cover from the story's local directory and stores the key in the tag
		        // for onClickCoverImg.
		        String fileName = AppBean.getStoryDirectory(leftStoryKey)+"cover_ds_on.png";
	            coverView.setImageURI(Uri.parse(fileName));
	            coverView.setTag(leftStoryKey);
	        } else {
	        	coverView.setImageResource(R.drawable.img_read_more);
	            // This tag is the value onClickCoverImg checks to switch tabs instead of starting
	            // playback.
	            coverView.setTag("ReadMore");
	        }
		} else {
	        convertView.findViewById(R.id.left_panel).setVisibility(View.INVISIBLE);
		}
		
        String rightTitle = (String)storyItem.get("rightTitle");
		String rightStoryKey = (String)storyItem.get("rightStoryKey");
		// Same rules as the left panel; the right side is empty on a padding row or when the list
		// ends on a left cell.
		if( rightTitle != null ) {
	        convertView.findViewById(R.id.right_panel).setVisibility(View.VISIBLE);

	        TextView rightNameView = (TextView)convertView.findViewById(R.id.right_name);
	        rightNameView.setText(rightTitle);
	        ImageView coverView = (ImageView)convertView.findViewById(R.id.right_image);
	        if(rightStoryKey != null) {
		        String fileName = AppBean.getStoryDirectory(rightStoryKey)+"cover_ds_on.png";
	            coverView.setImageURI(Uri.parse(fileName));
	            coverView.setTag(rightStoryKey);
	        } else {
	        	coverView.setImageResource(R.drawable.img_read_more);
	            coverView.setTag("ReadMore");
	        }
		} else {
	        convertView.findViewById(R.id.right_panel).setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
	}

	void loadStoryGrid(){
		adapter.clear();		
		
		// The locale's language code selects which stored name getStoryNm returns.
		String langStr = getResources().getConfiguration().locale.getLanguage();
		
		try {
            DatabaseHelper helper = new DatabaseHelper(this);
            Dao<OwnStory,Integer> storyDao = helper.getDao(OwnStory.class);
            // Descending id, so the most recently inserted records come first.
            QueryBuilder<OwnStory,Integer> queryBuilder = storyDao.queryBuilder()
            		.orderBy("id", false);
            
            boolean leftPanelFlg = true; 
            MyListItem item = null;
            // Fills left then right and adds a row only when both are set. With stories A, B, C
            // this gives row A|B, and C stays pending as a left cell with the flag false.
            for (OwnStory story : queryBuilder.query()) {
            	if(leftPanelFlg) {
            		item = new MyListItem();
	            	item.put("leftTitle", story.getStoryNm(langStr));
	            	item.put("leftStoryKey", story.story_key);
	        		leftPanelFlg = false;
            	} else {
	            	item.put("rightTitle", story.getStoryNm(langStr));
	            	item.put("rightStoryKey", story.story_key);

	            	adapter.add(item);
	                item = null;
	        		leftPanelFlg = true;
            	}
            }            	
            //最後にReadMoreボタンを配置する
            MyListItem finalItem = null;
        	// After an even count, "read more" starts a new row on the left. After an odd count,
        	// it fills the right of the pending row, so A, B, C end as A|B and C|ReadMore.
        	if(leftPanelFlg) {
        		finalItem = new MyListItem();        	
            	finalItem.put("leftTitle", this.getString(R.string.title_more_read));
            } else {
            	item.put("rightTitle", this.getString(R.string.title_more_read));
            	adapter.add(item);
            }
        	if(finalItem != null)
        		adapter.add(finalItem);
			// One blank row follows the content, then padding brings the total to 4. With no
			// stories: ReadMore row, blank row, plus 2 padding rows.
			adapter.add(new MyListItem());
            int itemCnt = adapter.getCount();
            if( itemCnt < 4 ) {
            	for(int i = itemCnt; i < 4; i++) {
            		adapter.add(new MyListItem());
            	}
            }
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * 新しいバージョンがあった場合、アップデートを促すダイアログを表示
     */
	public void showNewerVersionDialog() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(this.getString(R.string.alert_title_notice));
		ad.setMessage(this.getString(R.string.alert_message_new_version));
		ad.setNegativeButton("OK" ,new NewerVersionOkListener(this));
		ad.setPositiveButton(this.getString(R.string.alert_title_open_market),new OpenStoreListener(this));
		ad.create();
		ad.show();
	}
	
	/**
	 * 通常の本のカバーボタンがクリックされた時に呼ばれる
	 * @param view
	 */
	public void onClickCoverImg(View view) {
		// The tag is a story key or "ReadMore", set in getItemView.
		String storyKey = (String)view.getTag();
		if("ReadMore".equals(storyKey)) {
			//自分本棚タブを選択
			selectTab(R.id.tab_btn_my_ehon);
		} else {
			//再生画面を起動
			Intent intent = new Intent(this,PlayActivity.class);
			// PlayActivity receives the chosen story under the "storyKey" extra.
			intent.putExtra("storyKey", storyKey);
	        startActivity(intent);
    	}
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.home );
		setupListView(R.id.list);
        //私の絵本
		String titleStr = getResources().getString(R.string.home);
        setTitleText(titleStr);
		
        loadStoryGrid();
        
        //新しいバージョンがあった場合アップデートを促すダイアログを表示
        AppBean appBean = getAppBean();
        // Read and then removed below, so the update dialog appears only once per time the
        // attribute is set.
        Boolean existNewerVerAttribute = (Boolean) appBean.getAttribute("existNewerVer");
        if(existNewerVerAttribute != null && Boolean.TRUE == existNewerVerAttribute){
            //アップデートを促すダイアログを表示
        	showNewerVersionDialog();
        }
        appBean.removeAttribute("existNewerVer");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
