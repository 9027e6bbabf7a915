/*
 * SearchView that remembers the last submitted query, or a value set by callers, and writes it
 * back into its internal text field whenever the search icon is clicked. Both listener setters
 * wrap the caller's listener, so this bookkeeping runs before the caller's code.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.pelnorex.pelnorex.R;

public class RcSearchView extends SearchView {
    private EditText editTextInsideSearchView;
    /**
     * Only a submit and the two setters change this value; typing alone does not. So an
     * unsubmitted query is replaced on the next icon click.
     */
    private String currentText = "";

    public RcSearchView(Context context) {
        super(context);
        setInitViews();
    }

    public RcSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInitViews();
    }

    public RcSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInitViews();
    }

    public void setInitViews(){
        // search_src_text is the SearchView's own query EditText, which already exists once the
        // superclass constructor has inflated its layout.
        editTextInsideSearchView = this.findViewById(R.id.search_src_text);
    }
    public void clearSearchText(){
        this.currentText = "";
    }

    public void setSearchText(String text){
        this.currentText = text;
    }

    @Override
    public void setOnQueryTextListener(final OnQueryTextListener listener) {
        super.setOnQueryTextListener(new OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                currentText = s;
                return listener.onQueryTextSubmit(s);
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return listener.onQueryTextChange(s);
            }
        });
    }

    @Override
    public void setOnSearchClickListener(final OnClickListener listener) {
        super.setOnSearchClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editTextInsideSearchView.setText(currentText);
                listener.onClick(view);
            }
        });
    }
}
