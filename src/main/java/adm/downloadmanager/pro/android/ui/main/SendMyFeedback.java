/*
 * Feedback screen built on the shared form layout. The message field's trimmed text is sent as
 * plain text through ACTION_SEND, to whichever app takes that action.
 */
package adm.downloadmanager.pro.android.ui.main;

import adm.downloadmanager.pro.android.R;
import adm.downloadmanager.pro.android.common.ToolbarActivity;
import adm.downloadmanager.pro.android.util.ViewFinder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * A message field whose text the send button hands on as ACTION_SEND; an empty message sends
 * nothing.
 */
public class SendMyFeedback extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(R.string.feedback);
        // The form layout's generic text field and action button are relabelled for this screen.
        final EditText message = (EditText) ViewFinder.findView(this, R.id.text);
        message.setHint(R.string.message);
        Button send = (Button) ViewFinder.findView(this, R.id.action);
        send.setText(R.string.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes a message of only spaces count as empty, so it sends nothing.
                String text = message.getText().toString().trim();
                if (!text.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    // If no app handles text/plain sends, startActivity throws
                    // ActivityNotFoundException.
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.form;
    }
}
