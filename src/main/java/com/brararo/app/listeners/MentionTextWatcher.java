package com.brararo.app.listeners;

import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.brararo.app.adapters.MentionAdapter;
import com.brararo.app.tasks.GetMentionListTask;

import org.apache.commons.lang3.StringUtils;

/**
 * Bir EditText üzerinde @ işaretiyle başlayan etiketlemeyi takip eder. Adapter boşsa etiketlenebilecek kişi listesi
 * sunucudan istenir, doluysa adapter yazılan metne göre filtrelenir. Ayrıca gönder butonu metin boş değilse gösterilir.
 */

public final class MentionTextWatcher implements TextWatcher {

  // Etiket önerilerini gösteren adapter.
  private MentionAdapter mAdapter;

  // Metin boş değilken gösterilen gönder butonu.
  private View mViewSend;

  // Şu an bir etiket yazılıp yazılmadığını belirtir.
  private boolean mIsMention;

  // Değişiklikten önceki metin.
  private String mBefore;

  // @ işaretinden sonra yazılan etiket metni.
  private String mMention;

  /**
   * Yapıcı metodumuz.
   *
   * @param adapter Etiket önerilerini gösteren adapter.
   * @param viewSend Gönder butonu.
   */

  public MentionTextWatcher(MentionAdapter adapter, View viewSend) {
    this.mAdapter = adapter;
    this.mViewSend = viewSend;
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Keeps the old text for the diff in onTextChanged. A null sequence counts as "".
    mBefore = (s != null) ? s.toString() : "";
  }

  /**
   * Yeni eklenen metne göre etiket durumunu günceller: @ etiketi başlatır, boşluk bitirir, diğerleri etikete eklenir.
   */

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    // This is the rest of the new text from the first differing character. "hi" to "hi@" gives
    // "@", "ab" to "a@b" gives "@b", and deleting gives "".
    String last = StringUtils.difference(mBefore, s.toString());

    switch(last) {

      case "@": {
        // A lone "@" starts a new mention and clears the previous mention text.
        mIsMention = true;
        mMention = "";
        break;
      }
      // Only a single typed space ends a mention.
      case " ": {
        mIsMention = false;
        break;
      }
      default: {
        if(mIsMention) {
          // Any other change, including "" from a deletion, is appended while a mention is active.
          mMention += last;
        }
        break;
      }
    }
  }

  @Override public void afterTextChanged(Editable editable) {

    // Gönder butonu yalnızca metin boş değilse gösterilir.
    if(editable != null) {

      // Text that is only whitespace counts as empty and hides the send button.
      if(editable.toString().trim().length() > 0) {
        mViewSend.setVisibility(View.VISIBLE);
      } else {
        mViewSend.setVisibility(View.GONE);
      }
    } else {
      mViewSend.setVisibility(View.GONE);
    }

    // Suggestions are requested only while a mention is active and its text is not blank.
    if(mAdapter != null && mIsMention && !TextUtils.isEmpty(mMention) && !mMention.trim().isEmpty()) {

      // An empty adapter fetches from the server with the mention HTML-escaped. Otherwise the
      // loaded list is filtered locally.
      if(mAdapter.isEmpty()) {
        new GetMentionListTask(mViewSend.getContext(), mAdapter, Html.escapeHtml(mMention)).execute();
      } else {
        mAdapter.getFilter().filter(mMention);
      }
    }
  }
}
