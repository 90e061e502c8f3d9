package com.brararo.app.listeners;

import android.content.Intent;
import android.view.View;

import com.brararo.app.BaseActivity;
import com.brararo.app.HashtagActivity;
import com.brararo.app.data.Hashtag;

/**
 * Hashtag'e tıklandığında ilgili hashtag ekranını açan dinleyici sınıfı.
 */

public final class HashtagClickListener implements View.OnClickListener {

  // Tıklanan hashtag.
  private Hashtag mHashtag;

  /**
   * Yapıcı metodumuz.
   *
   * @param hashtag Bağlanacağı hashtag.
   */

  public HashtagClickListener(Hashtag hashtag) {
    this.mHashtag = hashtag;
  }

  /**
   * Hashtag yazısını ileterek hashtag ekranını açar.
   *
   * @param view Tıklanan görünüm.
   */

  @Override public void onClick(View view) {
    // A null hashtag makes the click a no-op.
    if(mHashtag != null) {
      Intent intent = new Intent(view.getContext(), HashtagActivity.class);
      // Only the hashtag text is passed, not the Hashtag object.
      intent.putExtra("hashtag_text", mHashtag.getText());
      view.getContext().startActivity(intent);
      BaseActivity.startTransition(view.getContext());
    }
  }
}
