package com.brararo.app.listeners;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brararo.app.R;
import com.brararo.app.data.News;
import com.brararo.app.modules.BrararoNewsSycnhronizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.tasks.AnnounceTask;
import com.brararo.app.tasks.DeleteAnnounceTask;

/**
 * Duyuruyu iptal etme veya gönderme için kullanılan dinleyici sınıfıdır.
 */

public final class AnnounceButtonClickListener implements View.OnClickListener {

  // Haberi tutan nesnemiz.
  private final News mNews;

  // Opsiyonel duyuru sayacı; verilmediyse null kalır.
  private final TextView mTxtAnnounceCounter;

  /**
   * Sayaç olmadan kullanılan yapıcı metod.
   *
   * @param news Duyurulacak haber.
   */

  public AnnounceButtonClickListener(News news) {
    this.mNews = news;
    this.mTxtAnnounceCounter = null;
  }

  /**
   * Sayaç ile birlikte kullanılan yapıcı metod.
   *
   * @param news Duyurulacak haber.
   * @param txtAnnounceCounter Duyuru sayısının gösterildiği alan.
   */

  public AnnounceButtonClickListener(News news, TextView txtAnnounceCounter) {
    this.mNews = news;
    this.mTxtAnnounceCounter = txtAnnounceCounter;
  }

  /**
   * Kullanıcı kendi haberini duyuramaz. Haber zaten duyurulduysa iptal onayı sorulur, değilse duyurulur.
   * Art arda tıklamayı önlemek için buton 1500 ms boyunca devre dışı kalır.
   *
   * @param view Tıklanan görünüm.
   */

  @Override public void onClick(View view) {

    // A news item with no author is ignored, and the user cannot announce their own news.
    if(mNews != null && mNews.getAuthor() != null && mNews.getAuthor().getUserId()
        != BrararoSessionManager.getInstance().getUser().getUserId()) {

      // The button stays disabled for 1500 ms so repeated taps cannot send duplicate requests.
      view.setEnabled(false);

      // The current announced state decides between asking to cancel and announcing right away.
      if(mNews.isAnnounced()) {
        confirm(view);
      } else {
        announce(view);
      }

      // The button is re-enabled after 1500 ms whatever the user does in the dialog.
      view.postDelayed(new Runnable() {
        @Override public void run() {
          view.setEnabled(true);
        }
      }, 1500);
    }
  }

  /**
   * Duyurunun iptal edilmesi için onay diyaloğu gösterir.
   *
   * @param view Tıklanan görünüm.
   */

  private void confirm(final View view) {
    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
    AlertDialog dialog = builder.create();
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setTitle(view.getContext().getResources().getString(R.string.txt_delete_announce_title));
    dialog.setMessage(
        view.getContext().getResources().getString(R.string.txt_delete_announce_confirmation));
    // The announcement is removed only from the positive button. The negative button and a tap
    // outside just close the dialog.
    dialog.setButton(DialogInterface.BUTTON_POSITIVE,
        view.getContext().getResources().getString(R.string.txt_remove),
        new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            removeAnnounce(view);
          }
        });
    dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
        view.getContext().getResources().getString(R.string.txt_cancel),
        new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
    dialog.show();
  }

  /**
   * Haberi duyurur.
   *
   * @param view Tıklanan görünüm.
   */

  private void announce(final View view) {

    // Local state is changed before the request is sent, so the UI reflects it immediately.
    mNews.setAnnounced(true);
    mNews.announceIncrement();

    // The icon and counter are updated only when a counter was given. The clicked view is then
    // assumed to be an ImageView.
    if(mTxtAnnounceCounter != null) {
      ((ImageView) view).setImageResource(R.drawable.ic_announce_active);
      mTxtAnnounceCounter.setText(mNews.getAnnounceCount());
    }

    // This replaces the listener, so later taps open the cancel dialog directly. The author check
    // and the 1500 ms lock no longer apply.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        confirm(view);
      }
    });
    new AnnounceTask(view.getContext(), mNews.getFeedId()).execute();
    // Pushes the new state to other copies of this news item.
    BrararoNewsSycnhronizer.getInstance().synchronize(mNews);
  }

  /**
   * Duyuruyu iptal eder.
   *
   * @param view Tıklanan görünüm.
   */

  private void removeAnnounce(final View view) {

    mNews.setAnnounced(false);
    mNews.announceDecrement();

    if(mTxtAnnounceCounter != null) {
      ((ImageView) view).setImageResource(R.drawable.ic_announce_passive);
      mTxtAnnounceCounter.setText(mNews.getAnnounceCount());
    }

    // After cancelling, later taps announce directly through this listener.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        announce(view);
      }
    });
    new DeleteAnnounceTask(view.getContext(), mNews.getFeedId()).execute();
    BrararoNewsSycnhronizer.getInstance().synchronize(mNews);
  }
}
