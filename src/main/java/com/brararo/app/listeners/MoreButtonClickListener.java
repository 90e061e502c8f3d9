/*
 * Builds a menu of news actions on each click, shows it in a BrararoListDialog, and runs the
 * handler whose label matches the chosen row. The constructor reads every label from resources
 * once, and onClick compares the chosen row's text against those cached strings to decide what to
 * run. Sharing actions start other apps or Facebook dialogs. Edit and contact picking use
 * startActivityForResult with the public request codes, so their results reach the hosting
 * activity's onActivityResult. Report, mute and delete start tasks by feed id, and report and mute
 * also push the changed News through BrararoNewsSycnhronizer.
 */
package com.brararo.app.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.brararo.app.CreateNewsActivity;
import com.brararo.app.R;
import com.brararo.app.data.News;
import com.brararo.app.dialogs.BrararoListDialog;
import com.brararo.app.modules.BrararoNewsSycnhronizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.tasks.DeleteNewsTask;
import com.brararo.app.tasks.MuteUnmuteNewsTask;
import com.brararo.app.tasks.ReportNewsForTopicTask;
import com.brararo.app.tasks.ReportNewsTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Haberin "daha fazla" menüsü için tıklama dinleyicisi. Paylaşım, bağlantı kopyalama, düzenleme, silme, raporlama ve
 * sessize alma seçeneklerini bir liste diyaloğunda sunar.
 */

public final class MoreButtonClickListener implements View.OnClickListener {

  // Log için kullanılan tag değeri.
  private static final String TAG = "MoreButtonClickListener";

  // Haber güncelleme ekranı için request kodu.
  public static final int UPDATE_NEWS_REQUEST = 3412;

  // Intent ve diyaloglar için kullanılan activity.
  private final Activity mActivity;

  // Uygulama kurulu mu kontrolü ve intent çözümleme için.
  private final PackageManager mPackageManager;

  // SIM kart durumunu kontrol etmek için.
  private final TelephonyManager mTelephonyManager;

  // İlgili haberin referansı.
  private final News mNews;

  // Seçeneklerin gösterildiği liste diyaloğu.
  private Dialog mDialog;

  // Menü seçeneklerinin yazıları.
  private final String mShareViaMessage;
  private final String mShareViaMessenger;
  private final String mShareViaFacebook;
  private final String mShareViaTwitter;
  private final String mShareNewsViaWhatsApp;
  private final String mCopyLink;
  private final String mEditNews;
  private final String mDeleteNews;
  private final String mReport;
  private final String mReportForIrrelevantTopic;
  /**
   * The mute and unmute labels both lead to the same toggle in muteUnmute; only one of them is
   * shown at a time.
   */
  private final String mMute;
  private final String mUnmute;

  // WhatsApp paket adı.
  private static final String PACKAGE_NAME_WHATSAPP = "com.whatsapp";

  // Rehberden kişi seçimi için request kodu.
  public static final int PICK_CONTACT_REQUEST = 30;

  /**
   * Yapıcı metod; menü yazılarını kaynaklardan yükler.
   *
   * @param activity Menünün açıldığı activity.
   * @param news İlgili haber.
   */

  public MoreButtonClickListener(Activity activity, News news) {
    // The activity must be non-null, because the next lines call its package manager, resources
    // and system services.
    mActivity = activity;
    mNews = news;
    mPackageManager = activity.getPackageManager();
    final Resources resources = activity.getResources();
    mTelephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    // These strings are the only link between a menu row and its handler, since onItemClick
    // matches by text; if two labels were equal ignoring case, the earlier branch there would
    // always win.
    mShareViaMessage = resources.getString(R.string.txt_share_news_via_message);
    mShareViaMessenger = resources.getString(R.string.txt_share_news_via_messenger);
    mShareViaFacebook = resources.getString(R.string.txt_share_news_via_facebook);
    mShareViaTwitter = resources.getString(R.string.txt_share_news_via_twitter);
    mShareNewsViaWhatsApp = resources.getString(R.string.txt_share_news_via_whatsapp);
    mCopyLink = resources.getString(R.string.txt_copy_link);
    mEditNews = resources.getString(R.string.txt_edit_news);
    mDeleteNews = resources.getString(R.string.txt_delete_news);
    mReport = resources.getString(R.string.txt_report);
    mReportForIrrelevantTopic = resources.getString(R.string.txt_irrelevant_topic);
    mMute = resources.getString(R.string.txt_mute);
    mUnmute = resources.getString(R.string.txt_unmute);
  }

  /**
   * Duruma uygun seçenekleri toplayıp liste diyaloğunu gösterir.
   *
   * @param view Tıklanan görünüm.
   */

  @Override public void onClick(View view) {

    // The list is rebuilt on every click, so the menu follows the news object's current muted,
    // reported and topic state.
    final ArrayList<String> items = new ArrayList<>();

    // SIM kart yoksa mesajla paylaşım sunulmaz.
    if(mTelephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
      items.add(mShareViaMessage);
    }
    items.add(mShareViaMessenger);
    items.add(mShareViaFacebook);
    items.add(mShareViaTwitter);

    // WhatsApp is listed only if its package is found, which whatsapp() relies on because it pins
    // the intent to that package.
    if(isAppInstalled(PACKAGE_NAME_WHATSAPP)) {
      items.add(mShareNewsViaWhatsApp);
    }

    items.add(mCopyLink);

    // Kendi haberi ise düzenleme ve silme, değilse ve raporlanmadıysa raporlama sunulur.
    if(mNews.getAuthor().getUserId() == BrararoSessionManager.getInstance().getUser().getUserId()) {
      items.add(mEditNews);
      items.add(mDeleteNews);
    } else if(!mNews.isReported()) {
      items.add(mReport);
    }

    // The irrelevant-topic report is offered whenever the news has a topic, whatever its owner or
    // reported state.
    if(mNews.hasTopic()) {
      items.add(mReportForIrrelevantTopic);
    }

    // A single toggle row whose label shows the action to take: unmute when already muted,
    // otherwise mute.
    items.add((mNews.isMuted()) ? mUnmute : mMute);

    // The callback closes over the same items list that feeds the dialog, so position maps
    // straight back to the label that was shown.
    mDialog = new BrararoListDialog(mActivity, items, new BrararoListDialog.BrararoListItemClickListener() {
      @Override public void onItemClick(int position, View view) {

        // The list dialog is closed before any action runs, so a confirmation dialog or a new
        // screen is not stacked on top of it.
        mDialog.dismiss();

        String item = items.get(position);

        // The chosen label is matched in branch order against the cached strings; a label that
        // matches none of them does nothing.
        if(item != null) {
          if(item.equalsIgnoreCase(mShareViaMessage)) {
            contact();
          } else if(item.equalsIgnoreCase(mShareViaMessenger)) {
            messenger();
          } else if(item.equalsIgnoreCase(mShareViaFacebook)) {
            facebook();
          } else if(item.equalsIgnoreCase(mShareViaTwitter)) {
            tweet();
          } else if(item.equalsIgnoreCase(mShareNewsViaWhatsApp)) {
            whatsapp();
          } else if(item.equalsIgnoreCase(mCopyLink)) {
            clipboard();
          } else if(item.equalsIgnoreCase(mEditNews)) {
            update();
          } else if(item.equalsIgnoreCase(mDeleteNews)) {
            remove();
          } else if(item.equalsIgnoreCase(mReport)) {
            report();
          } else if(item.equalsIgnoreCase(mReportForIrrelevantTopic)) {
            reportForIrrelevantTopic();
          } else if(item.equalsIgnoreCase(mMute) || item.equalsIgnoreCase(mUnmute)) {
            muteUnmute();
          }
        }
      }
    });

    mDialog.show();
  }

  /**
   * Rehberden telefon numarası seçmek için kişi seçme ekranını açar.
   */

  private void contact() {
    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    // Narrowing the type to phone entries makes the picker return a phone number row. The result
    // comes back under PICK_CONTACT_REQUEST (30).
    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
    mActivity.startActivityForResult(intent, PICK_CONTACT_REQUEST);
  }

  /**
   * Haberi Messenger ile paylaşır.
   */

  private void messenger() {
    // If Messenger sharing cannot be shown, or mNews is null, only an error is logged and the user
    // gets no feedback.
    if(mNews != null && MessageDialog.canShow(ShareLinkContent.class)) {
      MessageDialog dialog = new MessageDialog(mActivity);
      dialog.show(getShareLinkContent());
    } else {
      Log.e(TAG, "MessageDialog cannot be shown");
    }
  }

  /**
   * Haberi Facebook'ta paylaşır.
   */

  private void facebook() {
    if(mNews != null && ShareDialog.canShow(ShareLinkContent.class)) {
      ShareDialog.show(mActivity, getShareLinkContent());
    } else {
      Log.e(TAG, "ShareDialog cannot be shown");
    }
  }

  /**
   * Haberi Twitter uygulamasıyla paylaşır; uygulama yoksa tarayıcıda tweet sayfasını açar.
   */

  private void tweet() {

    String title = mNews.getShortTitle();
    String link = mNews.getLink();
    // For title "X" and link "L" the text is "X L #Brararo @Brararo aracılığıyla".
    String message = title + " " + link + " #Brararo @Brararo aracılığıyla";

    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_TEXT, message);
    intent.setType("text/plain");

    // Asks the package manager for every activity that accepts plain-text ACTION_SEND, then
    // targets the first one whose package starts with com.twitter.android.
    List<ResolveInfo> resolvedInfoList = mPackageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    boolean resolved = false;
    for(ResolveInfo resolveInfo : resolvedInfoList) {
      if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
        intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        resolved = true;
        break;
      }
    }

    // Without a Twitter app, the web tweet page is opened instead. Uri.encode escapes the text, so
    // spaces become %20, '#' becomes %23 and '@' becomes %40.
    if(!resolved) {
      intent = new Intent(Intent.ACTION_VIEW);
      intent.putExtra(Intent.EXTRA_TEXT, message);
      intent.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(message)));
    }

    mActivity.startActivity(intent);
  }

  /**
   * Haberi WhatsApp ile paylaşır.
   */

  private void whatsapp() {
    Intent intent = new Intent(Intent.ACTION_SEND);
    // For title "T" and link "L" the shared text is "T", a newline, then "L".
    String message = mNews.getTitle() + "\n" + mNews.getLink();
    intent.putExtra(Intent.EXTRA_TEXT, message);
    intent.setType("text/plain");
    intent.setPackage(PACKAGE_NAME_WHATSAPP);
    mActivity.startActivity(intent);
  }

  /**
   * Verilen paketin cihazda kurulu olup olmadığını kontrol eder.
   *
   * @param applicationName Paket adı.
   * @return Kuruluysa true.
   */

  private boolean isAppInstalled(String applicationName) {
    boolean isAppInstalled = false;
    try {
      // getPackageInfo throws NameNotFoundException for a package that is not installed. Only
      // reaching the next line marks the package as present.
      mPackageManager.getPackageInfo(applicationName, PackageManager.GET_ACTIVITIES);
      isAppInstalled = true;
    } catch(PackageManager.NameNotFoundException ignored) {
      // Paket bulunamadıysa kurulu değildir.
    }
    return isAppInstalled;
  }

  /**
   * Haberin bağlantısını panoya kopyalar.
   */

  private void clipboard() {
    ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
    // The clip's label is the news title and its text is the link, so pasting gives only the link.
    ClipData clip = ClipData.newPlainText(mNews.getTitle(), mNews.getLink());
    clipboard.setPrimaryClip(clip);
    BrararoToast.display(mActivity, mActivity.getResources().getString(R.string.txt_copy_to_clipboard));
  }

  /**
   * Haber düzenleme ekranını açar.
   */

  private void update() {
    final Intent intent = new Intent(mActivity, CreateNewsActivity.class);
    intent.putExtra("scale_animation", false);
    // Opens CreateNewsActivity in update mode with the feed id, title, content and, if present,
    // the topic. The result returns under UPDATE_NEWS_REQUEST (3412).
    intent.putExtra("news_type", CreateNewsActivity.PageType.UPDATE);
    intent.putExtra("IcerikID", mNews.getFeedId());
    if(mNews.hasTopic()) {
      intent.putExtra("Topic", mNews.getTopic());
    }
    intent.putExtra("IcerikBaslik", mNews.getTitle());
    intent.putExtra("IcerikYazi", mNews.getContent());
    mActivity.startActivityForResult(intent, UPDATE_NEWS_REQUEST);
    // Replaces the default transition so the edit screen slides up while the current one scales
    // out.
    mActivity.overridePendingTransition(R.anim.slide_in_up_translate, R.anim.activity_close_scale);
  }

  /**
   * Onay alındıktan sonra haberi siler ve activity'yi kapatır.
   */

  private void remove() {

    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
    AlertDialog dialog = builder.create();
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setTitle(mActivity.getResources().getString(R.string.txt_delete_news_title));
    dialog.setMessage(mActivity.getResources().getString(R.string.txt_delete_news_info));
    dialog.setButton(DialogInterface.BUTTON_POSITIVE, mActivity.getResources().getString(R.string.txt_delete), new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
        // The delete task is started and the activity is finished right away, without waiting for
        // the task's result.
        new DeleteNewsTask(mActivity, mNews).execute();
        mActivity.finish();
      }
    });
    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Haberi raporlar.
   */

  private void report() {
    // The flag is set locally before the request, so the next menu built from this object, or from
    // any synchronized copy, drops the report option.
    mNews.setReported(true);
    new ReportNewsTask(mActivity, mNews.getFeedId()).execute();
    BrararoNewsSycnhronizer.getInstance().synchronize(mNews);
  }

  /**
   * Haberi konusuyla ilgisiz olduğu için raporlar.
   */

  private void reportForIrrelevantTopic() {
    // No local flag changes here, so this option stays in the menu and can be chosen again.
    new ReportNewsForTopicTask(mActivity, mNews.getFeedId()).execute();
  }

  /**
   * Facebook paylaşımı için içerik oluşturur. Haberin resmi yoksa yazarın profil resmi kullanılır.
   *
   * @return Paylaşım içeriği; haber yoksa null.
   */

  private ShareLinkContent getShareLinkContent() {

    ShareLinkContent shareLinkContent = null;

    if(mNews != null) {
      // An image URL counts as missing when the image or its URL is null, empty, or the literal
      // text "null" in any case. For example, "NULL" falls back to the author's profile image.
      final boolean isExistImage = (mNews.getImage() != null
          && mNews.getImage().getURL() != null
          && !mNews.getImage().getURL().isEmpty()
          && !mNews.getImage().getURL().equalsIgnoreCase("null"));
      // The fallback reads the author's profile image URL, so the author must be non-null when the
      // news has no usable image.
      final String image = isExistImage ? mNews.getImage().getURL() : mNews.getAuthor().getProfileImageUrl();

      shareLinkContent = new ShareLinkContent.Builder().setContentTitle(mNews.getTitle())
          .setContentDescription(mNews.getAuthor().getNewspaperName())
          .setImageUrl(Uri.parse(image))
          .setContentUrl(Uri.parse(mNews.getLink()))
          .build();
    }

    // Returns null only when mNews is null; both share methods check mNews before calling this.
    return shareLinkContent;
  }

  /**
   * Haberin sessize alınma durumunu tersine çevirir.
   */

  private void muteUnmute() {
    // Flips the local flag first, so the next menu shows the opposite label, then sends the feed
    // id to the server and propagates the change to other copies.
    mNews.setMuted(!mNews.isMuted());
    new MuteUnmuteNewsTask(mActivity, mNews.getFeedId()).execute();
    BrararoNewsSycnhronizer.getInstance().synchronize(mNews);
  }
}
