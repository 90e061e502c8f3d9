/*
 * Tests the home-screen widget through Robolectric's ShadowAppWidgetManager against news rows
 * written to Store. topNews stores an image and a news row whose applause count sets its rank, and
 * the widget is expected to show the ranks in order. tap clicks a widget control, then hands the
 * broadcast that click sent to a new provider instance, so whatever the provider keeps between
 * taps lives in static state such as mTopNewscast. Each test checks the shown title, the image,
 * the intent a tap on the container starts, and how the list changes after an APPWIDGET_UPDATE
 * broadcast.
 */
package com.brararo.app;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brararo.app.data.News;
import com.brararo.app.providers.BrararoWidgetProvider;
import com.brararo.backend.Messages;
import com.brararo.backend.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;

/** The home-screen widget: the top news with its image, stepping through them, opening one. */
public class WidgetTest extends MessagesBase {

    private static JSONObject topNews(JSONObject owner, String title, int applause) throws Exception {
        // The image bytes are the app's own ic_n01.png, stored under the news title, and the row
        // records them as 48 by 48.
        final String url = Messages.image(title + ".png", Files.readAllBytes(Paths.get("src/main/res/drawable/ic_n01.png")));
        final JSONObject news = Store.newNews(id(owner), title, "text", url, 48, 48, null, 0, null);
        // The count of applause entries sets the rank: with 3, 2 and 1 the widget shows First,
        // Second, Third.
        for (int i = 0; i < applause; i++) {
            news.getJSONArray("_applause").put(100 + i);
        }
        return news;
    }

    private static String title(View widget) {
        return ((TextView) widget.findViewById(R.id.widgetTopNewsTitle)).getText().toString();
    }

    /** Taps a widget control; the system hands each broadcast to a new receiver instance. */
    private static void tap(View widget, int control) throws Exception {
        widget.findViewById(control).performClick();
        final java.util.List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The click's pending intent lands as the latest broadcast of the application.
        final Intent broadcast = sent.get(sent.size() - 1);
        new BrararoWidgetProvider().onReceive(RuntimeEnvironment.getApplication(), broadcast);
    }

    @Test
    public void theWidgetShowsTheTopNewsStepsThroughThemOpensTheOneShownAndTakesFreshNewsOnUpdate() throws Exception {
        final JSONObject ayse = signIn(user("ayse"));
        // The rows are made out of rank order, so the widget has to sort them by applause.
        topNews(ayse, "Second", 2);
        topNews(ayse, "First", 3);
        final JSONObject third = topNews(ayse, "Third", 1);

        final ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        final int widgetId = widgets.createWidget(BrararoWidgetProvider.class, R.layout.widget_top_newscast);
        final View widget = widgets.getViewFor(widgetId);
        waitFor("the top news", () -> "First".equals(title(widget)));
        final ImageView image = (ImageView) widget.findViewById(R.id.widgetTopNewsImage);
        waitFor("its image", () -> {
            final Drawable drawable = image.getDrawable();
            // The image counts as loaded once the drawable is a bitmap 48 pixels wide.
            return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 48;
        });

        tap(widget, R.id.btnWidgetTopNewsRight);
        // The right arrow steps from First to Second.
        assertEquals("Second", title(widget));
        tap(widget, R.id.btnWidgetTopNewsLeft);
        tap(widget, R.id.btnWidgetTopNewsLeft);
        // Two steps left from Second pass First and wrap round to the last, Third.
        assertEquals("Third", title(widget));

        widget.findViewById(R.id.widgetTopNewsContainer).performClick();
        final Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        // Without News's class loader the parcelable extra could not be read back.
        open.setExtrasClassLoader(News.class.getClassLoader());
        // The tap opens the news being shown, matched on its IcerikID.
        assertEquals(third.getLong("IcerikID"), ((News) open.getParcelableExtra("news")).getFeedId());

        // With 9 applause the new row outranks all others, so after the update broadcast it is
        // shown first.
        topNews(ayse, "Breaking", 9);
        new BrararoWidgetProvider().onReceive(RuntimeEnvironment.getApplication(), new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
        waitFor("the fresh top news", () -> "Breaking".equals(title(widget)));
    }

    @Test
    public void withNoTopNewsTheWidgetSaysSoAndATapOpensTheApp() throws Exception {
        signIn(user("ayse"));
        final ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        final View widget = widgets.getViewFor(widgets.createWidget(BrararoWidgetProvider.class, R.layout.widget_top_newscast));
        final String notice = RuntimeEnvironment.getApplication().getString(R.string.txt_widget_no_news);
        // With no news the title line carries the notice text instead.
        waitFor("the notice", () -> notice.equals(title(widget)));

        widget.findViewById(R.id.widgetTopNewsContainer).performClick();
        final Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // With no news to open, a tap starts the splash screen.
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void afterAnUpdateToFewerTopNewsTheArrowsStepFromTheFirst() throws Exception {
        final JSONObject ayse = signIn(user("ayse"));
        topNews(ayse, "First", 3);
        final JSONObject second = topNews(ayse, "Second", 2);
        final JSONObject third = topNews(ayse, "Third", 1);
        // A process of its own: the provider holds no list from an earlier test yet.
        final Field held = BrararoWidgetProvider.class.getDeclaredField("mTopNewscast");
        held.setAccessible(true);
        // The field is static, so it could still hold a list from an earlier test in this class
        // loader; setting it to null starts from none.
        held.set(null, null);
        final ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        final int widgetId = widgets.createWidget(BrararoWidgetProvider.class, R.layout.widget_top_newscast);
        final View widget = widgets.getViewFor(widgetId);
        waitFor("the top news", () -> "First".equals(title(widget)));
        // Left from First wraps round to Third, the last of three.
        tap(widget, R.id.btnWidgetTopNewsLeft);
        assertEquals("Third", title(widget));

        // Backend.handle answers each call while holding the Store class lock, so these edits do
        // not land in the middle of a call.
        synchronized (Store.class) {
            second.put("Hidden", true);
            third.put("Hidden", true);
        }
        new BrararoWidgetProvider().onReceive(RuntimeEnvironment.getApplication(), new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
        // Late image loads push older views again, so the list itself tells when the update is in.
        waitFor("the one top news left", () -> ((java.util.List<?>) held.get(null)).size() == 1);
        tap(widget, R.id.btnWidgetTopNewsRight);
        // With one entry left the right arrow lands on First, so the step starts again from the
        // first entry and not from Third's old place.
        assertEquals("First", title(widget));
    }
}
