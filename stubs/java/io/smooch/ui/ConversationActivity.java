// Stand-in for Smooch's support chat screen (io.smooch.ui.ConversationActivity): a plain screen built
// in code where the user writes to support; the messages of this process are listed above the input.
package io.smooch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class ConversationActivity extends Activity {

    /**
     * Messages stay in this static list only for the life of the process and go nowhere, whereas
     * Smooch sends them to its service and shows the replies.
     */
    private static final ArrayList<String> MESSAGES = new ArrayList<>();

    public static void show(Context context, int intentFlags) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.addFlags(intentFlags);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Support");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final TextView log = new TextView(this);
        for (String m : MESSAGES) {
            log.append(m + "\n");
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(log);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        final EditText input = new EditText(this);
        root.addView(input);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    MESSAGES.add(text);
                    log.append(text + "\n");
                    input.setText("");
                }
            }
        });
        root.addView(send);
        setContentView(root);
    }
}
