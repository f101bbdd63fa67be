/*
 * Array adapter that builds no views itself and delegates every cell to the owning grid activity's
 * createItemView.
 */
package jp.tormelin.yomiageehon.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class MyGridArrayAdapter extends ArrayAdapter {

    protected GridBaseActivity gridActivity;

    protected MyGridArrayAdapter() {
        // Built with a null context and resource 0, so gridActivity must be assigned before
        // getView is called.
        super( null, 0 );
    }

    @Override
    public View getView( int row, View convertV, ViewGroup parent ) {
        return gridActivity.createItemView( row, convertV, parent );
    }
}
