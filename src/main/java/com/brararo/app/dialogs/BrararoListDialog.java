/*
 * Builds the list in onCreate by inflating one row_dialog_list TextView per label into
 * listContainer, so the labels given to the constructor are read once, when the dialog is first
 * created. Each row's click listener captures its own index, passes that index and the tapped row
 * to the listener, and then dismisses the dialog.
 */
package com.brararo.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brararo.app.R;

import java.util.List;

/**
 * A dialog of tappable rows, one a label in list order. A tap reports the row and closes the
 * dialog.
 */
public class BrararoListDialog extends Dialog {

    public interface BrararoListItemClickListener {
        void onItemClick(int position, View view);
    }

    private final List<String> mItems;
    private final BrararoListItemClickListener mListener;

    public BrararoListDialog(Context context, List<String> items, BrararoListItemClickListener listener) {
        super(context);
        this.mItems = items;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list);

        final LinearLayout container = (LinearLayout) findViewById(R.id.listContainer);
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mItems.size(); i++) {
            // The anonymous listener needs a final copy of the loop index; row i reports position
            // i.
            final int position = i;
            final TextView row = (TextView) inflater.inflate(R.layout.row_dialog_list, container, false);
            row.setText(mItems.get(i));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null listener is allowed, in which case a tap only closes the dialog.
                    if (mListener != null) {
                        mListener.onItemClick(position, view);
                    }
                    dismiss();
                }
            });
            container.addView(row);
        }
    }
}
