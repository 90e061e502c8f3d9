package com.brararo.app.listeners;

import android.view.View;
import android.widget.ImageView;

import com.brararo.app.R;
import com.brararo.app.data.News;
import com.brararo.app.modules.BrararoNewsSycnhronizer;
import com.brararo.app.tasks.ApplaudTask;
import com.brararo.app.views.BrararoTextView;

/**
 * Haberin alkışlanması ve alkışın geri alınması için buton tıklama dinleyicisi.
 */

public final class ApplaudButtonClickListener implements View.OnClickListener {

  // Alkışlanan haber.
  private final News mNews;

  // Opsiyonel alkış sayacı; verilmediyse null kalır.
  private final BrararoTextView mTxtApplaudCounter;

  /**
   * Sayaç olmadan kullanılan yapıcı metod.
   *
   * @param news Alkışlanacak haber.
   */

  public ApplaudButtonClickListener(News news) {
    this.mNews = news;
    this.mTxtApplaudCounter = null;
  }

  /**
   * Sayaç ile birlikte kullanılan yapıcı metod.
   *
   * @param news Alkışlanacak haber.
   * @param txtApplaudCounter Alkış sayısının gösterildiği alan.
   */

  public ApplaudButtonClickListener(News news, BrararoTextView txtApplaudCounter) {
    this.mNews = news;
    this.mTxtApplaudCounter = txtApplaudCounter;
  }

  /**
   * Alkış durumunu tersine çevirir ve sunucuya bildirir.
   *
   * @param view Tıklanan görünüm.
   */

  @Override public void onClick(final View view) {

    // A null news item turns the click into a no-op.
    if(mNews != null) {

      // Kullanıcı arka arkaya birden fazla aynı tıklamayı yapamaz. 1500 ms sonra buton tekrar etkinleşir.
      view.setEnabled(false);

      // The same task is sent for both applaud and un-applaud. It is started before the local
      // toggle below.
      new ApplaudTask(view.getContext(), mNews.getFeedId()).execute();
      // This toggles the local state. Each tap flips the flag and moves the count by exactly one.
      if(mNews.isApplauded()) {
        mNews.setApplauded(false);
        mNews.applaudDecrement();
      } else {
        mNews.setApplauded(true);
        mNews.applaudIncrement();
      }

      if(mTxtApplaudCounter != null) {
        ((ImageView) view).setImageResource(mNews.isApplauded() ? R.drawable.ic_applaud_active : R.drawable.ic_applaud_passive);
        mTxtApplaudCounter.setText(mNews.getApplaudCount());
      }

      // Değişiklik diğer ekranlardaki haber kopyalarına da yansıtılsın.
      BrararoNewsSycnhronizer.getInstance().synchronize(mNews);

      // Re-enables the button 1500 ms after the click.
      view.postDelayed(new Runnable() {
        @Override public void run() {
          view.setEnabled(true);
        }
      }, 1500);
    }
  }
}
