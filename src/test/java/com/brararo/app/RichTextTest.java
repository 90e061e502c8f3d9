/*
 * Checks that text run through BrararoStringer.filter becomes clickable, drawable spans. The first
 * test gives the one emoji a DynamicDrawableSpan and makes mention, hashtag and link ranges start
 * ProfileActivity, HashtagActivity and BrowserActivity through BrararoMovementMethod, while a tap
 * on plain text is not consumed. The second puts a message through MessageRecycleAdapter, where a
 * link tap must open the browser with no dialog and a tap beside it must show one. The third
 * checks that BrararoTextView draws emoji from layout-given text. Taps are placed from the view's
 * Layout, so every tapped view is measured and laid out first.
 */
package com.brararo.app;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brararo.app.adapters.MessageRecycleAdapter;
import com.brararo.app.data.Message;
import com.brararo.app.data.User;
import com.brararo.app.utils.BrararoMovementMethod;
import com.brararo.app.utils.BrararoStringer;
import com.brararo.app.views.BrararoTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Text spans (BrararoStringer, ClickableLink, BrararoMovementMethod, BrararoTextView, EmojiconHandler).
 * Native graphics measure text for real; that sandbox must not start the stand-in (not needed here).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RichTextTest {

    @Test
    public void mentionsHashtagsAndLinksOpenTheirScreensEmojiAreDrawnAndOtherTapsPassOn() {
        final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The item_emojicon layout's root must be a TextView for this cast to hold.
        final TextView text = (TextView) View.inflate(screen, R.layout.item_emojicon, null);
        // Without this movement method, onTouchEvent would not reach the clickable spans, and
        // every tap would return false.
        text.setMovementMethod(BrararoMovementMethod.getInstance());
        text.setText(BrararoStringer.filter("Hi @mehmet see #secim at haber.com \uD83D\uDE00", BrararoStringer.Type.NEWS));
        text.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // Layout is what makes getLayout() non-null for the tap helper.
        text.layout(0, 0, 2000, 200);
        final String shown = text.getText().toString();
        // Exactly one drawable span is expected: the emoji gets one, and the mention, hashtag and
        // link add none.
        assertEquals(1, ((Spannable) text.getText()).getSpans(0, shown.length(), DynamicDrawableSpan.class).length);

        // Offsets come from the filtered text, not from the input string, so they stay right even
        // where filtering changed the characters.
        assertTrue(tap(text, shown.indexOf("mehmet")));
        assertEquals("mehmet", MainScreenBase.started(ProfileActivity.class).getStringExtra("Username"));
        assertTrue(tap(text, shown.indexOf("secim")));
        assertEquals("secim", MainScreenBase.started(HashtagActivity.class).getStringExtra("hashtag_text"));
        assertTrue(tap(text, shown.indexOf("haber")));
        MainScreenBase.started(BrowserActivity.class);
        // Offset 1 falls inside the leading plain word, where no span lies, so the movement method
        // leaves the UP event unhandled.
        assertFalse(tap(text, 1));
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static boolean tap(TextView text, int offset) {
        final float x = text.getLayout().getPrimaryHorizontal(offset) + 1 + text.getTotalPaddingLeft();
        final float y = text.getLayout().getLineTop(0) + 2 + text.getTotalPaddingTop();
        text.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        return text.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aLinkInAChatMessageOpensAndATapBesideItOpensTheMenu() {
        final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        // The adapter renders the sender and text into each row; with one message added, the list
        // has one child.
        final MessageRecycleAdapter adapter = new MessageRecycleAdapter(screen, list);
        list.setAdapter(adapter);
        final Message message = new Message();
        message.setSender(new User(5, "mehmet", "mehmet", ""));
        message.setText(BrararoStringer.filter("see haber.com", BrararoStringer.Type.MESSAGE));
        adapter.add(message);
        // Measuring and laying out the RecyclerView makes the LinearLayoutManager create the child
        // view that is looked up next.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 800);
        final TextView text = (TextView) list.getChildAt(0).findViewById(R.id.txtMessageContent);

        // Unlike tap, touch goes through dispatchTouchEvent, so a touch listener the adapter put
        // on the text runs before the text's own handling.
        touch(text, text.getText().toString().indexOf("haber"));
        MainScreenBase.started(BrowserActivity.class);
        // A tap on the link must only open the browser; no menu dialog may appear.
        assertNull(ShadowDialog.getLatestDialog());
        // Offset 1 lies inside the plain word before the link, so the tap has no span to hit and
        // the menu dialog opens instead.
        touch(text, 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emojiInTextGivenByTheLayoutAreDrawn() {
        // The text arrives through the android:text attribute, so the emoji span must come from
        // the view's own construction from attributes, not from a later setText call.
        final BrararoTextView text = new BrararoTextView(Robolectric.buildActivity(Activity.class).setup().get(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Hi \uD83D\uDE00").build());
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), DynamicDrawableSpan.class).length);
    }

    /** A tap as the text's touch listener and then the text see it. */
    private static void touch(TextView text, int offset) {
        final float x = text.getLayout().getPrimaryHorizontal(offset) + 1 + text.getTotalPaddingLeft();
        final float y = text.getLayout().getLineTop(0) + 2 + text.getTotalPaddingTop();
        // The coordinates are the same as in tap; the touch results are ignored here, because the
        // outcome is read from started activities and dialogs.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }
}
