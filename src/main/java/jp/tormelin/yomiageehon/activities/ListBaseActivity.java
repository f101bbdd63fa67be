/*
 * Base for list screens. setupListView binds a ListView to an ArrayAdapter whose rows all come
 * from the subclass's getItemView, and it sends item clicks to the subclass's onItemClick. It
 * looks the list up by id, so it must run after setContentView and before adapter or inflater are
 * used.
 */
package jp.tormelin.yomiageehon.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 一覧を表示する画面の基底Activity。各行のViewはgetItemViewで生成する。
 */
abstract public class ListBaseActivity extends YEBaseActivity implements
		AdapterView.OnItemClickListener {

	protected LayoutInflater inflater = null;
	protected ArrayAdapter<Object> adapter = null;

	protected void setupListView(int listViewId) {
		inflater = getLayoutInflater();
		// The resource id 0 is never inflated, because getView is overridden and every row view
		// comes from getItemView.
		adapter = new ArrayAdapter<Object>(this, 0) {
			@Override
			public View getView(int row, View convertView, ViewGroup parent) {
				return getItemView(row, convertView, parent);
			}
		};
		ListView listView = (ListView) findViewById(listViewId);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	abstract protected View getItemView(int row, View convertView, ViewGroup parent);
}
