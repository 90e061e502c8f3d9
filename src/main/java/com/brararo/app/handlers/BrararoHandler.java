package com.brararo.app.handlers;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Activity'ye zayıf referans tutan Handler sınıfı. sendSignal ile bir Callback verilir ve mesaj işlendiğinde,
 * Activity hâlâ mevcutsa Callback'in onHandleMessage metodu bu Activity ile çağrılır.
 */

public final class BrararoHandler extends Handler {

  // Bu sınıfa ait Tag değişkeni.
  private static final String TAG = "BrararoHandler";

  // Activity'ye zayıf referans; Activity'nin bellekte tutulmasını engellemez.
  private final WeakReference<Activity> mReference;

  // Mesaj işlendiğinde tetiklenecek Callback.
  private Callback mCallback;

  /**
   * @param reference Callback'e iletilecek Activity.
   **/

  public BrararoHandler(Activity reference) {
    // Only a weak reference is kept, so a message still queued does not keep the Activity in
    // memory.
    mReference = new WeakReference<>(reference);
  }

  /**
   * Callback ve Activity mevcutsa Callback'i tetikler.
   *
   * @param message İşlenen mesaj.
   **/

  @Override public void handleMessage(Message message) {

    Log.i(TAG, "handleMessage");

    // The Activity is read once into a local, so it cannot be cleared between the null check and
    // the callback call.
    final Activity reference = mReference.get();

    // Nothing runs if the Activity has been collected or no callback was ever set.
    if(mCallback != null && reference != null) {
      mCallback.onHandleMessage(reference);
    }
  }

  /**
   * Callback'i günceller ve boş bir mesaj gönderir.
   *
   * @param callback Mesaj işlendiğinde çağrılacak geri çağırıcı.
   **/

  public void sendSignal(Callback callback) {
    // Only the latest callback is kept. A message still queued when sendSignal is called again
    // will run the newer callback.
    mCallback = callback;
    // The message content is never read in handleMessage, so what=0 only serves as a signal.
    super.sendEmptyMessage(0);
  }

  /**
   * Callback'i günceller ve verilen mesajı gönderir.
   *
   * @param message Gönderilecek mesaj.
   * @param callback Mesaj işlendiğinde çağrılacak geri çağırıcı.
   **/

  public void sendSignal(Message message, Callback callback) {
    mCallback = callback;
    super.sendMessage(message);
  }

  /**
   * Mesaj işlendiğinde çağrılan geri çağırıcı arabirimi.
   **/

  public interface Callback {

    /**
     * @param activity Handler'ın bağlı olduğu Activity.
     **/

    void onHandleMessage(Activity activity);
  }
}
