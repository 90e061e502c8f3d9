/*
 * Robolectric tests of NewsDetailActivity and the screens it opens: the applaud and announce
 * lists, the full-screen photo and the in-app browser. Each test creates users and a news record
 * in Store and signs one user in through BrararoSessionManager. It then opens the detail either by
 * IcerikID, which makes the screen load the record, or with a News built by running Store.news
 * output through NewsParser as a card would. The more menu is a BrararoListDialog driven by labels
 * and choose, which find rows by their string resources. Results are read from started intents,
 * toasts, Store's arrays on the record and shadowed system services.
 */
package com.brararo.app;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brararo.app.data.News;
import com.brararo.app.data.User;
import com.brararo.app.dialogs.BrararoListDialog;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.NewsParser;
import com.brararo.backend.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** One news item: opening it, applause and announcements, its "more" menu, its photo and links. */
public class NewsDetailTest extends AppTestBase {

    /**
     * Creates a Store user with Welcome set to 6 and a newspaper name made of the username plus "
     * Daily". That name is what the detail and the applaud and announce lists later show.
     */
    static JSONObject user(String name) throws Exception {
        return Store.newUser(name, name + "@x.example", "secret123").put("Welcome", 6).put("GazeteAdi", name + " Daily");
    }

    /**
     * Builds the session User from the Store record with a fixed key and ACCOUNT_AVAILABLE, then
     * logs it in. Clearing the queued started activities afterwards means that later next() calls
     * see only what the test itself triggers.
     */
    static void signIn(JSONObject account) throws Exception {
        final User user = new User(account.getLong("UserID"), account.getString("Username"), account.getString("GazeteAdi"), "");
        user.setKey("key");
        user.setWelcome(User.ACCOUNT_AVAILABLE);
        BrararoSessionManager.getInstance().login(RuntimeEnvironment.getApplication(), user);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The news as a card hands it on: the stand-in's reply read by the app's parser. */
    static News card(JSONObject record, JSONObject viewer) throws Exception {
        // Store.news renders the record for the viewer's id, and the first item NewsParser reads
        // from that reply is returned.
        return new NewsParser().parse(Store.news(record, viewer.getLong("UserID")).toString()).get(0);
    }

    /**
     * Points the intent at NewsDetailActivity whatever class it held, runs setup, and then reports
     * window focus as gained, as a shown screen would.
     */
    static NewsDetailActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    /**
     * Returns null when no toast has been shown. Otherwise it returns the text of the toast's own
     * txtToast view.
     */
    static String toastText() {
        final Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txtToast)).getText().toString();
    }

    /** The labels of the list dialog shown last. */
    static List<String> labels() {
        final List<String> labels = new ArrayList<>();
        final ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.listContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Takes the first text of each row, so a row's label must come first in the order
            // texts returns.
            labels.add(texts(rows.getChildAt(i)).get(0));
        }
        return labels;
    }

    static void choose(String label) {
        final BrararoListDialog dialog = (BrararoListDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.listContainer)).getChildAt(labels().indexOf(label)).performClick();
    }

    static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void more(Activity activity) {
        activity.findViewById(R.id.imgMore).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Intent next(Activity activity) {
        // Each call takes the next started-activity intent off the shadow's queue, so two calls in
        // a row return different intents.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void openingByIdShowsTheNewsCountsTheViewAndAMissingOneCloses() throws Exception {
        final JSONObject ayse = user("ayse"), mehmet = user("mehmet");
        signIn(mehmet);
        // The content holds a <br> and an @mention, which the screen must show as a line break and
        // one clickable span.
        final JSONObject record = Store.newNews(ayse.getLong("UserID"), "Başlık", "Metin<br>@mehmet", "", 0, 0, null, 77, "Şehir");

        final NewsDetailActivity detail = open(new Intent().putExtra("IcerikID", record.getLong("IcerikID")));
        waitFor("the content", () -> text(detail, R.id.txtNewsDetailContent).length() > 0);
        assertEquals("Metin\n@mehmet", text(detail, R.id.txtNewsDetailContent));
        // The range 0 to 13 covers the whole rendered text, 5 + 1 + 7 characters, and must contain
        // exactly one clickable span.
        assertEquals(1, ((Spanned) ((TextView) detail.findViewById(R.id.txtNewsDetailContent)).getText())
                .getSpans(0, 13, ClickableSpan.class).length);
        // The view count reads 1 because this opening by id counts as a view.
        assertEquals(Arrays.asList("ayse Daily", "@ayse", "1", "Başlık"), Arrays.asList(text(detail, R.id.txtNewsDetailNewspaperName),
                text(detail, R.id.txtNewsDetailUsername), text(detail, R.id.txtViewCount), text(detail, R.id.txtNewsDetailTitle)));
        assertEquals("Şehir", text(detail, R.id.action_subtitle));
        detail.findViewById(R.id.action_title_container).performClick();
        // Tapping the title area starts TopicNewscastActivity.
        assertEquals(TopicNewscastActivity.class.getName(), next(detail).getComponent().getClassName());

        final NewsDetailActivity missing = open(new Intent().putExtra("IcerikID", 9999L));
        // An id with no record in Store makes the screen show error_news_not_found as a toast and
        // finish.
        waitFor("the screen to close", missing::isFinishing);
        assertEquals(s(R.string.error_news_not_found), toastText());
    }

    // Applaud and Announce are issue 4's methods of the stand-in: this passes once it is merged.
    @Test
    public void applaudAndAnnounceFromTheDetailThenSeeWhoDid() throws Exception {
        final JSONObject ayse = user("ayse"), mehmet = user("mehmet");
        signIn(mehmet);
        final JSONObject record = Store.newNews(ayse.getLong("UserID"), "Başlık", "Metin", "", 0, 0, null, 0, null);
        final NewsDetailActivity detail = open(new Intent().putExtra("news", card(record, mehmet)));

        detail.findViewById(R.id.btnApplaud).performClick();
        detail.findViewById(R.id.btnAnnounce).performClick();
        // The counts read "1" straight after the taps, before Store's arrays are polled, so the
        // screen raises them without waiting for the reply.
        assertEquals("1", text(detail, R.id.btnApplaudCount));
        assertEquals("1", text(detail, R.id.btnAnnounceCount));
        waitFor("both on the service", () -> record.getJSONArray("_applause").length() == 1 && record.getJSONArray("_announce").length() == 1);

        detail.findViewById(R.id.btnApplaudCount).performClick();
        final Intent applauders = next(detail);
        assertEquals(ApplaudActivity.class.getName(), applauders.getComponent().getClassName());
        // The started intent is fed into a built ApplaudActivity, whose list must show the
        // applauder's newspaper name once loaded.
        final ApplaudActivity applaud = Robolectric.buildActivity(ApplaudActivity.class, applauders).setup().get();
        waitFor("who applauded", () -> texts(applaud.findViewById(R.id.recyclerView)).contains("mehmet Daily"));

        detail.findViewById(R.id.btnAnnounceCount).performClick();
        final AnnounceActivity announce = Robolectric.buildActivity(AnnounceActivity.class, next(detail)).setup().get();
        waitFor("who announced", () -> texts(announce.findViewById(R.id.recyclerView)).contains("mehmet Daily"));
    }

    @Test
    public void moreMenuOnAnothersNewsSendsSharesReportsAndMutes() throws Exception {
        final JSONObject ayse = user("ayse"), mehmet = user("mehmet");
        signIn(mehmet);
        final JSONObject record = Store.newNews(ayse.getLong("UserID"), "Başlık", "Metin", "", 0, 0, null, 77, "Şehir");
        // With a ready SIM and the extra package installed, the menu offers the message and
        // package share entries. The menu test below has neither and does not list them.
        Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        final PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        final NewsDetailActivity detail = open(new Intent().putExtra("news", card(record, mehmet)));
        // The expected link is the parsed card's getLink(), which every share path must send
        // unchanged.
        final String link = card(record, mehmet).getLink();

        more(detail);
        choose(s(R.string.txt_share_news_via_message));
        final Intent pick = Shadows.shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        final Uri contact = Uri.parse("content://com.android.contacts/data/5");
        final RoboCursor phones = new RoboCursor();
        phones.setColumnNames(Arrays.asList("data1", "data2"));
        phones.setResults(new Object[][]{{"+905551112233", 2}});
        Shadows.shadowOf(detail.getContentResolver()).setCursor(contact, phones);
        // Sharing by message first picks a contact. The returned data URI is answered by a cursor
        // with data1 and data2 columns, after which the screen sends the link by SMS to the number
        // in data1.
        Shadows.shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("+905551112233", Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(link, Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        more(detail);
        choose(s(R.string.txt_share_news_via_twitter));
        // This share entry opens a web intent URL whose text parameter follows.
        assertTrue(next(detail).getDataString().startsWith("https://twitter.com/intent/tweet?text="));
        more(detail);
        choose(s(R.string.txt_share_news_via_whatsapp));
        // The next entry targets the installed package by its name.
        assertEquals("com.whatsapp", next(detail).getPackage());
        more(detail);
        choose(s(R.string.txt_copy_link));
        // Copying places the link as the first item of the primary clip.
        assertEquals(link, ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());

        more(detail);
        choose(s(R.string.txt_report));
        more(detail);
        choose(s(R.string.txt_irrelevant_topic));
        more(detail);
        choose(s(R.string.txt_mute));
        // Report, irrelevant topic and mute each call the backend, so the test waits for one entry
        // each in the record's _reports, the topicReports table and the record's _muted.
        waitFor("the reports and the mute", () -> record.getJSONArray("_reports").length() == 1
                && Store.table("topicReports").size() == 1 && record.getJSONArray("_muted").length() == 1);
        more(detail);
        // Once the user has reported, the menu drops the report entry, and with the news muted it
        // offers unmute, which empties _muted.
        assertFalse(labels().contains(s(R.string.txt_report)));
        choose(s(R.string.txt_unmute));
        waitFor("the unmute", () -> record.getJSONArray("_muted").length() == 0);
    }

    @Test
    public void moreMenuOnOwnNewsEditsAndDeletes() throws Exception {
        final JSONObject ayse = user("ayse");
        signIn(ayse);
        final JSONObject record = Store.newNews(ayse.getLong("UserID"), "Başlık", "Metin", "", 0, 0, null, 0, null);
        final NewsDetailActivity detail = open(new Intent().putExtra("news", card(record, ayse)));

        more(detail);
        choose(s(R.string.txt_edit_news));
        final Intent edit = Shadows.shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(CreateNewsActivity.class.getName(), edit.getComponent().getClassName());
        // Editing starts CreateNewsActivity for a result, passing the record's IcerikID.
        assertEquals(record.getLong("IcerikID"), edit.getLongExtra("IcerikID", 0));

        more(detail);
        choose(s(R.string.txt_delete_news));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting asks for confirmation. After the positive button the record leaves Store's news
        // table and the screen finishes.
        waitFor("the news to go", () -> detail.isFinishing() && Store.table("news").isEmpty());
    }

    @Test
    public void theMoreMenuOffersEditAndDeleteOnOwnNewsAndReportAndTheMuteStateOnOthers() throws Exception {
        final JSONObject ayse = user("ayse"), mehmet = user("mehmet");
        signIn(ayse);
        Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        final JSONObject record = Store.newNews(ayse.getLong("UserID"), "Başlık", "Metin", "", 0, 0, null, 0, null);
        NewsDetailActivity detail = open(new Intent().putExtra("news", card(record, ayse)));
        more(detail);
        final List<String> shares = Arrays.asList(s(R.string.txt_share_news_via_messenger), s(R.string.txt_share_news_via_facebook),
                s(R.string.txt_share_news_via_twitter), s(R.string.txt_copy_link));
        assertEquals(shares, labels().subList(0, 4));
        // On the author's own news the menu goes on with edit, delete and mute, and has no report
        // entry.
        assertEquals(Arrays.asList(s(R.string.txt_edit_news), s(R.string.txt_delete_news), s(R.string.txt_mute)), labels().subList(4, 7));

        signIn(mehmet);
        record.getJSONArray("_reports").put(mehmet.getLong("UserID"));
        // The other user is marked as having reported and muted before the record is loaded by id.
        // The menu built from the loaded state then offers only unmute after the shares.
        record.getJSONArray("_muted").put(mehmet.getLong("UserID"));
        detail = open(new Intent().putExtra("IcerikID", record.getLong("IcerikID")));
        // A final alias is needed for the lambda, since detail is reassigned above.
        final NewsDetailActivity byId = detail;
        waitFor("the news", () -> text(byId, R.id.txtNewsDetailTitle).length() > 0);
        more(detail);
        assertEquals(shares, labels().subList(0, 4));
        assertEquals(Arrays.asList(s(R.string.txt_unmute)), labels().subList(4, labels().size()));
    }

    /** The device's media store, where a saved photo goes. */
    public static final class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Inserting answers with the given URI plus "1", which is exactly the URI the test
         * registers an output stream for, so the saved bytes are captured.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 1; }
    }

    @Test
    public void thePhotoOpensFullScreenAndALongPressSavesItWithoutOpeningIt() throws Exception {
        final JSONObject ayse = user("ayse"), mehmet = user("mehmet");
        signIn(mehmet);
        final File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 40 by 30 PNG so the screen can decode the photo from a file URL. The
            // 40 and 30 are also passed to newNews.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final String url = "file://" + file.getPath();
        final JSONObject record = Store.newNews(ayse.getLong("UserID"), "Başlık", "Metin", url, 40, 30, null, 0, null);
        final NewsDetailActivity detail = open(new Intent().putExtra("news", card(record, mehmet)));
        final ImageView image = (ImageView) detail.findViewById(R.id.imgNewsDetail);

        image.performLongClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // A long press on the detail photo shows the save dialog and starts no activity, while a
        // normal tap opens the full-screen photo with its url extra.
        assertNull(next(detail));
        image.performClick();
        final Intent full = next(detail);
        assertEquals(url, full.getStringExtra("url"));

        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        final ByteArrayOutputStream saved = new ByteArrayOutputStream();
        Shadows.shadowOf(detail.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
        final FullScreenPhotoActivity photo = Robolectric.buildActivity(FullScreenPhotoActivity.class, full).setup().get();
        final ImageView shown = (ImageView) photo.findViewById(R.id.imgFullScreen);
        waitFor("the photo", () -> shown.getDrawable() != null);
        shown.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the result", () -> toastText() != null);
        assertEquals(s(R.string.txt_save_photo_success), toastText());
        // The save reports its result through a toast, and success also requires that some bytes
        // were written.
        assertTrue(saved.size() > 0);
    }

    @Test
    public void linksAndWebVideosOpenInTheBrowserWhereBackLeavesFullScreenFirst() throws Exception {
        final JSONObject ayse = user("ayse"), mehmet = user("mehmet");
        signIn(mehmet);
        final JSONObject record = Store.newNews(ayse.getLong("UserID"), "Başlık", "Bak: https://site.org/yazi", "", 0, 0,
                "https://video.example/watch?v=1", 0, null);
        final NewsDetailActivity detail = open(new Intent().putExtra("news", card(record, mehmet)));
        final TextView content = (TextView) detail.findViewById(R.id.txtNewsDetailContent);
        waitFor("the content", () -> content.getText().length() > 0);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        assertEquals("https://site.org/yazi", next(detail).getStringExtra("url"));
        detail.findViewById(R.id.imgNewsDetailVideo).performClick();
        final Intent video = next(detail);
        assertEquals("https://video.example/watch?v=1", video.getStringExtra("url"));

        final BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, video.setData(null)
                .putExtra("url", "video.example/watch?v=1")).setup().get();
        final WebView web = (WebView) browser.findViewById(R.id.webView);
        assertEquals("http://video.example/watch?v=1", Shadows.shadowOf(web).getLastLoadedUrl());
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, "http://video.example/watch?v=1");
        assertEquals(web.getTitle(), text(browser, R.id.txtTitle));
        // Once the page finishes, the toolbar shows the WebView's title and the loaded URL as its
        // subtitle.
        assertEquals("http://video.example/watch?v=1", text(browser, R.id.txtSubTitle));

        final boolean[] hidden = {false};
        // Entering a custom view, as fullscreen video does, hides the toolbar and shows
        // videoLayout. The callback sets hidden when the browser leaves that view.
        Shadows.shadowOf(web).getWebChromeClient().onShowCustomView(new View(browser), () -> hidden[0] = true);
        assertEquals(View.GONE, browser.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.videoLayout).getVisibility());
        browser.onBackPressed();
        assertTrue(hidden[0] && !browser.isFinishing());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.toolbar).getVisibility());
        browser.onBackPressed();
        // The first back press only leaves full screen and calls the callback, and the second
        // finishes the browser.
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aLinkThatCannotBeSentToTheChosenContactSaysSo() throws Exception {
        final JSONObject ayse = user("ayse"), mehmet = user("mehmet");
        signIn(mehmet);
        final JSONObject record = Store.newNews(ayse.getLong("UserID"), "Başlık", "Metin", "", 0, 0, null, 0, null);
        Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        final NewsDetailActivity detail = open(new Intent().putExtra("news", card(record, mehmet)));
        more(detail);
        choose(s(R.string.txt_share_news_via_message));
        final Intent pick = Shadows.shadowOf(detail).getNextStartedActivityForResult().intent;
        // The chosen contact's entry has no number.
        final Uri contact = Uri.parse("content://com.android.contacts/data/6");
        final RoboCursor phones = new RoboCursor();
        phones.setColumnNames(Arrays.asList("data1", "data2"));
        phones.setResults(new Object[][]{{"", 2}});
        Shadows.shadowOf(detail.getContentResolver()).setCursor(contact, phones);
        Shadows.shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        // Without a number to send to, the screen shows the error_false toast.
        assertEquals(s(R.string.error_false), toastText());
    }

    @Test
    public void theBrowserAddsTheSchemeShowsProgressForEveryPageAndResumesItsPage() throws Exception {
        final ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("url", "httpbin.example/get")).setup();
        final BrowserActivity browser = controller.get();
        final WebView web = (WebView) browser.findViewById(R.id.webView);
        assertEquals("http://httpbin.example/get", Shadows.shadowOf(web).getLastLoadedUrl());
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, "http://httpbin.example/get");
        assertEquals(View.GONE, browser.findViewById(R.id.loader).getVisibility());
        // A followed link starts the next page.
        Shadows.shadowOf(web).getWebViewClient().onPageStarted(web, "http://httpbin.example/next", null);
        // The loader hides when a page finishes and shows again for each page that starts.
        assertEquals(View.VISIBLE, browser.findViewById(R.id.loader).getVisibility());

        controller.pause().stop().restart().start().resume();
        // Running the activity from pause through resume must pass both calls on to the WebView.
        assertTrue(Shadows.shadowOf(web).wasOnPauseCalled() && Shadows.shadowOf(web).wasOnResumeCalled());
    }
}
