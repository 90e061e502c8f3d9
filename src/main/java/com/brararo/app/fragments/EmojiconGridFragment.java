/*
 * Shows a list of emoji strings, taken from the fragment's arguments, as a grid of text cells
 * whose layout is picked by the system-default flag. A tapped cell's string is wrapped in an
 * Emojicon and handed to the host activity when it implements OnEmojiconClickedListener; otherwise
 * the tap is dropped.
 */
package com.brararo.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.brararo.app.R;
import com.brararo.app.data.emoji.Emojicon;

import java.util.ArrayList;

/**
 * One page of the emoji panel: a grid of one emoji group. A tap goes to the host activity.
 */
public final class EmojiconGridFragment extends Fragment {

    private static final String ARG_EMOJICONS = "emojicons";
    private static final String ARG_USE_SYSTEM_DEFAULT = "useSystemDefault";

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    /**
     * The list and flag reach onCreateView only through the arguments bundle, which the framework
     * keeps when it recreates the fragment.
     */
    static EmojiconGridFragment newInstance(ArrayList<String> emojicons, boolean useSystemDefault) {
        final EmojiconGridFragment fragment = new EmojiconGridFragment();
        final Bundle args = new Bundle();
        args.putStringArrayList(ARG_EMOJICONS, emojicons);
        args.putBoolean(ARG_USE_SYSTEM_DEFAULT, useSystemDefault);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final GridView grid = (GridView) inflater.inflate(R.layout.fragment_emojicon_grid, container, false);
        // A null list is replaced below by an empty one, so the grid just shows no cells.
        final ArrayList<String> emojicons = getArguments().getStringArrayList(ARG_EMOJICONS);
        final int cellLayout = getArguments().getBoolean(ARG_USE_SYSTEM_DEFAULT)
                ? R.layout.item_emojicon_system : R.layout.item_emojicon;

        grid.setAdapter(new ArrayAdapter<String>(inflater.getContext(), cellLayout,
                (emojicons != null) ? emojicons : new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as they are, and each cell layout's root is cast to a
                // TextView.
                final TextView cell = (TextView) ((convertView != null)
                        ? convertView : inflater.inflate(cellLayout, parent, false));
                cell.setText(getItem(position));
                return cell;
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // instanceof is false for a null activity, so a tap after the fragment is detached
                // does nothing.
                if (getActivity() instanceof OnEmojiconClickedListener) {
                    ((OnEmojiconClickedListener) getActivity()).onEmojiconClicked(
                            new Emojicon((String) parent.getItemAtPosition(position)));
                }
            }
        });

        return grid;
    }
}
