package com.brararo.app.listeners;

import android.content.Intent;
import android.view.View;

import com.brararo.app.ApplaudActivity;
import com.brararo.app.BaseActivity;
import com.brararo.app.data.News;

/**
 * Bu sınıfımız tam olarak kullanıcının ekran üzerindeki alkışlayan kişileri görmesi için kullanılan yerdir.
 */

public final class ApplaudCounterClickListener implements View.OnClickListener {

  // Alkışlayanları gösterilecek haber.
  private News mNews;

  /**
   * Yapıcı metodumuz.
   *
   * @param news Haber nesnemiz.
   */

  public ApplaudCounterClickListener(News news) {
    mNews = news;
  }

  /**
   * Alkışlayan kişilerin listelendiği ekranı açar.
   *
   * @param view Tıklanan görünüm.
   */

  @Override public void onClick(View view) {
    Intent intent = new Intent(view.getContext(), ApplaudActivity.class);
    // The feed id is passed under the key "IcerikID", the same key MoreButtonClickListener.update
    // uses.
    intent.putExtra("IcerikID", mNews.getFeedId());
    view.getContext().startActivity(intent);
    // The transition is applied after startActivity so it affects the screen just started.
    BaseActivity.startTransition(view.getContext());
  }
}
