/*
 * Base screen that inflates the layout a subclass names through getLayoutId() and makes that
 * layout's toolbar view the support action bar.
 */
package adm.downloadmanager.pro.android.common;

import adm.downloadmanager.pro.android.R;
import adm.downloadmanager.pro.android.util.ViewFinder;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

public abstract class ToolbarActivity extends ActionBarActivity {

    protected Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chosen layout must contain a view with id toolbar, or the lookup below finds nothing
        // to install.
        setContentView(getLayoutId());
        toolbar = (Toolbar) ViewFinder.findView(this, R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    protected abstract int getLayoutId();
}
