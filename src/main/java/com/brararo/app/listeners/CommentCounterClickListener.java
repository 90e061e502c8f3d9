package com.brararo.app.listeners;

import android.content.Intent;
import android.view.View;

import com.brararo.app.BaseActivity;
import com.brararo.app.CommentListActivity;
import com.brararo.app.data.News;

/**
 * Bu sınıfımız tam olarak kullanıcının ekran üzerindeki yorum yapan kişileri görmesi için kullanılan yerdir.
 */

public final class CommentCounterClickListener implements View.OnClickListener {

  // Yorumları gösterilecek haber.
  private News mNews;

  /**
   * Yapıcı metodumuz.
   *
   * @param news Haber nesnemiz.
   */

  public CommentCounterClickListener(News news) {
    mNews = news;
  }

  /**
   * Yorum listesi ekranını açar.
   *
   * @param view Tıklanan görünüm.
   */

  @Override public void onClick(View view) {
    Intent intent = new Intent(view.getContext(), CommentListActivity.class);
    // Opens the comment list with the news item but without "is_willing_to_comment", so it opens
    // for reading only.
    intent.putExtra("news", mNews);
    view.getContext().startActivity(intent);
    BaseActivity.startTransition(view.getContext());
  }
}
