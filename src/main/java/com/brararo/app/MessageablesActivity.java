/*
 * Lists the users that can be messaged, filtered by a search field. Each edit of the field
 * schedules a search 500 ms later. search lets only one GetMessageablesTask run at a time. When a
 * search finishes, it repeats with the field's current text if that differs from the text it
 * searched for. The first search runs from onCreate with null.
 */
package com.brararo.app;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.brararo.app.adapters.NewspaperAdapter;
import com.brararo.app.data.User;
import com.brararo.app.tasks.BaseAsyncTask;
import com.brararo.app.tasks.GetMessageablesTask;
import com.brararo.app.views.BrararoRecyclerView;

import java.util.List;

public final class MessageablesActivity extends BaseActivity {

    /** Views */
    private EditText mTxtSearch;

    /** Recycler Adapter */
    private NewspaperAdapter mAdapter;

    /** Status indicating that service is working */
    private boolean mServiceRunning = false;

    @Override
    protected int getResourceId() {
        return R.layout.activity_messageables;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        /* Initializing methods */
        super.onCreate(savedInstanceState);

        /* Getting the references of elements */
        mTxtSearch = (EditText) findViewById(R.id.txtSearch);
        final TextView txtEmpty = (TextView) findViewById(R.id.empty);
        final BrararoRecyclerView recyclerView = (BrararoRecyclerView) findViewById(R.id.recyclerView);

        // Without the recycler view nothing is set up, neither the text watcher nor the first
        // search, and mAdapter stays null.
        if (recyclerView != null) {
            /* Setup list */
            recyclerView.setDividerHeight(1);
            recyclerView.setFirstItemHasSpace(false);
            recyclerView.setEmptyText(txtEmpty, getString(R.string.txt_empty_messageables_list));

            /* Setup Adapter */
            mAdapter = new NewspaperAdapter(this, recyclerView);
            mAdapter.setType(NewspaperAdapter.Type.MESSAGEABLE_NEWSPAPER);
            recyclerView.setAdapter(mAdapter);

            /* Adding text watcher */
            mTxtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    // Each keystroke posts its own delayed search, so typing three letters posts
                    // three. search drops any that arrive while a request is running, and its
                    // finalizer then catches up with the latest text.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            search(s.toString());
                        }
                    }, 500);
                }
            });

            // The first search passes null rather than the field's text.
            search(null);
        }
    }

    @Override
    protected void initializeToolbar() {
        setUpSupportive();
    }

    /**
     * Only one request runs at a time; calls made while one is in flight are dropped. The flag is
     * cleared in the finalizer, which then searches again if the field's text has changed since. A
     * null result leaves the list unchanged.
     */
    private void search(final String text) {
        if (!mServiceRunning) {
            mServiceRunning = true;
            new GetMessageablesTask(this, text, new BaseAsyncTask.AsyncFinalizer<User>() {
                @Override
                public void runFinalization(String method, List<User> users) {
                    mServiceRunning = false;
                    if (users != null) {
                        mAdapter.set(users);
                    }
                    // Example: the first search runs with null, which is compared here as "". If
                    // "an" was typed in the meantime, the texts differ and a search for "an"
                    // starts; when they match, the chain stops.
                    if (!mTxtSearch.getText().toString().equals(text != null ? text : "")) {
                        search(mTxtSearch.getText().toString());
                    }
                }
            }).execute();
        }
    }
}
