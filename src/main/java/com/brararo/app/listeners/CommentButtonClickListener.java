package com.brararo.app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brararo.app.BaseActivity;
import com.brararo.app.CommentListActivity;
import com.brararo.app.data.News;

/**
 * Yorum butonu ikonu için kullanılan dinleyici sınıfıdır. Yorum ekranını yorum yazma niyetiyle açar.
 */

public final class CommentButtonClickListener implements View.OnClickListener {

  // Yorum okuma veya gönderme işlemi için kullanılan haberdir.
  private final News mNews;

  /**
   * Yapıcı metodumuz.
   *
   * @param news Yorumları gösterilecek haber.
   */

  public CommentButtonClickListener(News news) {
    this.mNews = news;
  }

  /**
   * Yorum listesi ekranını yorum yazma moduyla açar.
   *
   * @param view Tıklanan görünüm.
   */

  @Override public void onClick(final View view) {
    // A null view, news item or context makes the click do nothing.
    if(view != null && mNews != null) {
      final Context context = view.getContext();
      if(context != null) {
        Intent intent = new Intent(view.getContext(), CommentListActivity.class);
        // The whole News object is passed as an extra, not just its id.
        intent.putExtra("news", mNews);
        // This flag is what separates this entry from CommentCounterClickListener, which opens the
        // same screen without it.
        intent.putExtra("is_willing_to_comment", true);
        view.getContext().startActivity(intent);
        BaseActivity.startTransition(context);
      }
    }
  }
}
