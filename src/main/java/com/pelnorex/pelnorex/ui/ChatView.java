/*
 * Chat panel built in code: a message list above an input row. Sent messages are drawn as green
 * bubbles on the right, and received ones as grey bubbles on the left with the sender's name. The
 * send button wraps the trimmed input in a SENT ChatMessage and offers it to the listener. Only a
 * true return adds it to the shared list and clears the box. addMessages and removeAllMessage
 * change that same list, and the inner adapter renders from it.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnorex.pelnorex.data.ChatMessage;

import java.util.ArrayList;

/**
 * Chat screen body: a scrolling list of message bubbles (sent on the right, received on the left
 * with the sender's name) above an input box and a send button. The send button hands a SENT
 * message to the listener; if the listener returns true the message is added and the box cleared.
 */
public class ChatView extends LinearLayout {

    public interface OnSentMessageListener {
        boolean sendMessage(ChatMessage chatMessage);
    }

    /**
     * The single backing list for the adapter; each change here is followed by
     * notifyDataSetChanged so the list view stays in step.
     */
    private final ArrayList<ChatMessage> _messages = new ArrayList<ChatMessage>();
    private ListView _lv_messages;
    private EditText _et_input;
    private MessageAdapter _adapter;
    private OnSentMessageListener _listener;

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        _lv_messages = new ListView(context);
        _lv_messages.setDivider(null);
        // Always-scroll transcript mode keeps the newest message in view as rows are added.
        _lv_messages.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        _adapter = new MessageAdapter();
        _lv_messages.setAdapter(_adapter);
        // Zero height with weight 1 lets the list fill whatever space the input row leaves.
        addView(_lv_messages, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        _et_input = new EditText(context);
        _et_input.setMaxLines(4);
        inputRow.addView(_et_input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        ImageButton send = new ImageButton(context);
        send.setImageResource(android.R.drawable.ic_menu_send);
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = _et_input.getText().toString().trim();
                // Blank or whitespace-only input is ignored, and with no listener nothing can be
                // sent.
                if (text.length() == 0 || _listener == null) return;
                ChatMessage message = new ChatMessage(text, System.currentTimeMillis(), ChatMessage.Type.SENT, null);
                // A false return leaves the text in the box and the message off the list, so the
                // user can retry.
                if (_listener.sendMessage(message)) {
                    _messages.add(message);
                    _adapter.notifyDataSetChanged();
                    _et_input.setText("");
                }
            }
        });
        inputRow.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(inputRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSentMessageListener(OnSentMessageListener listener) {
        _listener = listener;
    }

    public void addMessages(ArrayList<ChatMessage> messages) {
        _messages.addAll(messages);
        _adapter.notifyDataSetChanged();
        // Jumps to the last row so an appended batch ends in view.
        _lv_messages.setSelection(_messages.size() - 1);
    }

    public void removeAllMessage() {
        _messages.clear();
        _adapter.notifyDataSetChanged();
    }

    public EditText getInputEditText() {
        return _et_input;
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return _messages.size();
        }

        @Override
        public Object getItem(int position) {
            return _messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable when the list is cleared or
            // changed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            float density = getResources().getDisplayMetrics().density;
            // Eight density-independent pixels; at density 2 this is 16 px, with 8 px vertical row
            // padding.
            int pad = (int) (8 * density);
            // A recycled row is reused with its bubble as first child; otherwise a new row and
            // bubble are made.
            FrameLayout row = convertView instanceof FrameLayout ? (FrameLayout) convertView : new FrameLayout(context);
            TextView bubble = row.getChildCount() > 0 ? (TextView) row.getChildAt(0) : new TextView(context);
            if (bubble.getParent() == null) row.addView(bubble);
            row.setPadding(pad, pad / 2, pad, pad / 2);

            ChatMessage message = _messages.get(position);
            boolean sent = message.getType() == ChatMessage.Type.SENT;
            String sender = message.getSender();
            // Only received messages with a non-empty sender get the sender's name on its own line
            // above the text.
            bubble.setText(!sent && sender != null && sender.length() > 0 ? sender + "\n" + message.getMessage() : message.getMessage());
            bubble.setPadding(pad, pad, pad, pad);
            // A fresh background per bind, since the colour depends on whether the message was
            // sent.
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(pad);
            background.setColor(sent ? Color.rgb(0xDC, 0xF8, 0xC6) : Color.rgb(0xEE, 0xEE, 0xEE));
            bubble.setBackground(background);
            bubble.setTextColor(Color.BLACK);
            // New layout params each bind reset the gravity, so a recycled row does not keep the
            // previous message's side.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = sent ? Gravity.END : Gravity.START;
            bubble.setLayoutParams(lp);
            return row;
        }
    }
}
