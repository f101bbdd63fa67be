/*
 * Abstract base for grid-style screens. onCreate obtains the LayoutInflater that subclasses use in
 * createItemView. Subclasses supply the item click handling and createItemView, which
 * MyGridArrayAdapter calls for every cell. The gridView and itemAdapter fields are left for
 * subclasses to fill.
 */
package jp.tormelin.yomiageehon.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

abstract public class GridBaseActivity extends YEBaseActivity implements
		AdapterView.OnItemClickListener {

	protected LayoutInflater layoutInflater = null;
	protected GridView gridView = null;
	protected MyGridArrayAdapter itemAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public abstract void onItemClick(AdapterView parent, View view,
			int position, long id) ;

	abstract protected View createItemView(int position, View view,
			ViewGroup parent);

}
