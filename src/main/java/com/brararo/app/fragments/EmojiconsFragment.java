/*
 * Builds the emoji panel from an XML resource. readGroups walks it with a pull parser, decode
 * turns each UTF8 entry's numeric references into text, and empty groups are dropped. onCreateView
 * then gives the pager one grid fragment per group and a row of equal-width tabs. The pager and
 * tabs stay in step through selectTab and the shared mTabs list. The static input and backspace
 * helpers act on an EditText for hosts that receive the taps.
 */
package com.brararo.app.fragments;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brararo.app.R;
import com.brararo.app.data.emoji.Emojicon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Emoji panel: one page per emoji group, a tab row to switch pages and a backspace key. The groups
 * are the group elements of R.xml.emojify, so every emoji offered has an outgoing mapping. Taps and
 * backspace go to the host activity.
 */
public final class EmojiconsFragment extends Fragment {

    private static final String TAG = "EmojiconsFragment";
    private static final String ARG_USE_SYSTEM_DEFAULT = "useSystemDefault";
    private static final String TAG_GROUP = "group";
    private static final String TAG_UTF8 = "UTF8";
    /**
     * Matches a decimal numeric character reference and captures its digits, so "&#65;" yields the
     * group "65".
     */
    private static final Pattern ENTITY = Pattern.compile("&#([0-9]+);");

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    /**
     * Tabs in page order, filled in onCreateView and read by selectTab, so index i is the tab of
     * page i.
     */
    private final List<TextView> mTabs = new ArrayList<>();

    public static EmojiconsFragment newInstance(boolean useSystemDefault) {
        final EmojiconsFragment fragment = new EmojiconsFragment();
        final Bundle args = new Bundle();
        args.putBoolean(ARG_USE_SYSTEM_DEFAULT, useSystemDefault);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inserts the emoji at the cursor, replacing any selected text.
     */
    public static void input(EditText editText, Emojicon emojicon) {
        // A null field, emoji or emoji text makes this a no-op.
        if (editText == null || emojicon == null || emojicon.getEmoji() == null) {
            return;
        }

        final Editable text = editText.getText();
        final int start = editText.getSelectionStart();
        final int end = editText.getSelectionEnd();
        // A negative start means the field has no cursor, so the emoji goes at the end.
        if (start < 0) {
            text.append(emojicon.getEmoji());
        } else {
            // min and max order the bounds, because a selection made backwards has its start after
            // its end. With no selection both values are the cursor, and the emoji is simply
            // inserted there.
            text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
        }
    }

    /**
     * Deletes the character or emoji before the cursor, as the keyboard's delete key does.
     */
    public static void backspace(EditText editText) {
        if (editText == null) {
            return;
        }

        // Sent as a down then an up event, so the field sees one complete key press rather than a
        // key left held down.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_emojicons, container, false);
        final ViewPager pager = (ViewPager) view.findViewById(R.id.emojisPager);
        final LinearLayout tabs = (LinearLayout) view.findViewById(R.id.emojisTabs);
        final boolean useSystemDefault = getArguments().getBoolean(ARG_USE_SYSTEM_DEFAULT);
        // Read again on each view creation; an empty result gives a pager with no pages and no
        // tabs.
        final List<ArrayList<String>> groups = readGroups(getResources());

        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page receives its own group list through the grid fragment's arguments.
                return EmojiconGridFragment.newInstance(groups.get(position), useSystemDefault);
            }

            @Override
            public int getCount() {
                return groups.size();
            }
        });

        // Each tab shows the first emoji of its group.
        mTabs.clear();
        // mTabs was cleared above, so a recreated view does not keep the tabs of the previous one.
        for (int i = 0; i < groups.size(); i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            final TextView tab = (TextView) inflater.inflate(
                    useSystemDefault ? R.layout.item_emojicon_system : R.layout.item_emojicon, tabs, false);
            // Width 0 with weight 1 splits the row equally among the tabs.
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            tab.setBackgroundResource(R.drawable.bg_emojicon_tab);
            // get(0) cannot fail, since readGroups returns only non-empty groups.
            tab.setText(groups.get(i).get(0));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Inserted at index i, so the tabs come before any child the row's layout already
            // holds.
            tabs.addView(tab, i);
            mTabs.add(tab);
        }

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The page listener fires only on later changes, so the current page's tab is marked here
        // once.
        selectTab(pager.getCurrentItem());

        view.findViewById(R.id.emojisBackspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
                    ((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
                }
            }
        });

        return view;
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.size(); i++) {
            // Exactly one tab is selected when position is in range; an out-of-range position
            // clears them all.
            mTabs.get(i).setSelected(i == position);
        }
    }

    /**
     * Reads the emoji of each group element of R.xml.emojify, in order. A key such as
     * "&#128512;" or "1&#8419;" becomes the emoji text itself. Empty groups are left out.
     */
    private static List<ArrayList<String>> readGroups(Resources resources) {
        final List<ArrayList<String>> groups = new ArrayList<>();
        final XmlResourceParser parser = resources.getXml(R.xml.emojify);
        try {
            // Stays null until the first group element, so UTF8 entries before any group are
            // skipped.
            ArrayList<String> group = null;
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (TAG_GROUP.equals(parser.getName())) {
                        group = new ArrayList<>();
                        // The group is added at once and filled as later UTF8 elements arrive; it
                        // stays the target until the next group starts.
                        groups.add(group);
                    } else if (TAG_UTF8.equals(parser.getName()) && group != null) {
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // which the next() below then steps past.
                        final String emoji = decode(parser.nextText());
                        if (!TextUtils.isEmpty(emoji)) {
                            group.add(emoji);
                        }
                    }
                }
                parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // On a parse or read error, the groups read so far are kept and returned.
            Log.e(TAG, "Exception : " + e.getMessage());
        } finally {
            // Runs in every case and releases the resource parser.
            parser.close();
        }

        final List<ArrayList<String>> result = new ArrayList<>();
        // Filtering after parsing also drops a group whose entries all decoded to empty text.
        for (ArrayList<String> group : groups) {
            if (!group.isEmpty()) {
                result.add(group);
            }
        }
        return result;
    }

    private static String decode(String key) {
        if (key == null) {
            return null;
        }

        // Copies the text between matches unchanged and replaces each match with the code point of
        // its number, so "1&#65;" gives "1A".
        final StringBuilder builder = new StringBuilder();
        final Matcher matcher = ENTITY.matcher(key);
        int last = 0;
        while (matcher.find()) {
            builder.append(key, last, matcher.start());
            // Code points above 0xFFFF become two chars. An invalid code point throws
            // IllegalArgumentException, and a number beyond int range throws
            // NumberFormatException; neither is among the exceptions readGroups catches.
            builder.appendCodePoint(Integer.parseInt(matcher.group(1)));
            last = matcher.end();
        }
        // Appends the tail after the last match, or the whole key when nothing matched.
        builder.append(key, last, key.length());
        return builder.toString();
    }
}
