/*
 * Edits the download directory in SettingsStore, using the shared form layout. The field shows the
 * stored value, and save writes the trimmed text and closes the screen.
 */
package adm.downloadmanager.pro.android.ui.settings;

import adm.downloadmanager.pro.android.R;
import adm.downloadmanager.pro.android.common.ToolbarActivity;
import adm.downloadmanager.pro.android.util.SettingsStore;
import adm.downloadmanager.pro.android.util.ViewFinder;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * The download directory, which DownloadManagerService reads when it is created.
 */
public class SettingsActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(R.string.settings);
        final EditText directory = (EditText) ViewFinder.findView(this, R.id.text);
        directory.setHint(R.string.download_directory);
        // The default applies only while nothing is stored under download_directory.
        directory.setText(SettingsStore.getInstance(this).getString("download_directory", "/storage/sdcard0/DownloadManagerPro"));
        Button save = (Button) ViewFinder.findView(this, R.id.action);
        save.setText(R.string.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text is stored whatever it holds, an empty string included. finish()
                // then returns to the previous screen.
                SettingsStore.getInstance(SettingsActivity.this).putString("download_directory", directory.getText().toString().trim());
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.form;
    }
}
