/*
 * Sends a chat message to another user and, when the server answers with a numeric message id,
 * shows the message locally in the given adapter and scrolls the list to the end. onPreExecute
 * builds the "SendMessage" request from the session user, the recipient id and the converted text.
 * onPostExecute reads only the first response string. scrollToBottom posts a smooth scroll to the
 * list view.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.widget.ListView;

import com.brararo.app.R;
import com.brararo.app.adapters.MessageAdapter;
import com.brararo.app.data.Message;
import com.brararo.app.modules.BrararoLocalizationManager;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.parsers.PureJsonParser;
import com.brararo.app.utils.BrararoStringer;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Mesaj gönderme servisi.
 *
 */
public final class PostMessageTask extends BaseAsyncTask<String> {

    /**
     * List that scrollToBottom scrolls. It is dereferenced there without a null check, so it must
     * be non-null whenever the adapter is non-null and a numeric id can come back.
     */
    private final ListView mList;

    /**
     * Diğer kullanıcı kimliği.
     */
    private final long mOtherUserId;

    /**
     * Mesaj adaptörü.
     */
    private final MessageAdapter mAdapter;

    /**
     * Mesaj metni.
     */
    private final String mMessageText;

    /**
     * Mesaj gönderme servisi.
     * @param context API çağrısı için mevcut bağlam.
     * @param otherUserId Mesajın gönderileceği kullanıcı kimliği.
     * @param adapter Mesajların listeleneceği adaptör.
     */
    public PostMessageTask(final Context context, final long otherUserId, final String messageText, final ListView list, final MessageAdapter adapter) {
        super(context);
        mOtherUserId = otherUserId;
        mMessageText = messageText;
        mList = list;
        mAdapter = adapter;
    }

    @Override
    protected final void onPreExecute() {
        mMethod = "SendMessage";
        mParser = new PureJsonParser();
        // The server receives the text after BrararoStringer.convert, while mMessageText keeps the
        // raw text, which onPostExecute later filters with Type.MESSAGE for display.
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("ToUserID", mOtherUserId)
                .add("MessageContent", BrararoStringer.convert(mMessageText))
                .generate();
    }

    @Override
    protected final void onPostExecute(final List<String> list) {
        if (list != null && !list.isEmpty()) {
            // "False" is ignored and "OutOfPermission" shows a permission toast. Any other reply
            // is tried as a message id in the default branch.
            switch (list.get(0)) {
                case "False":
                    break;
                case "OutOfPermission":
                    BrararoToast.display(getContext(), getContext().getResources().getString(R.string.error_message_out_of_permission));
                    break;
                default:
                    // Only a numeric reply builds a local message. For example, "5821" gives a
                    // Message with id 5821, the session user as sender, the filtered text and the
                    // current time. A null adapter skips this local echo entirely.
                    if (mAdapter != null && NumberUtils.isNumber(list.get(0))) {
                        final Message message = new Message();
                        message.setMessageId(Long.valueOf(list.get(0)));
                        message.setSender(BrararoSessionManager.getInstance().getUser());
                        message.setText(BrararoStringer.filter(mMessageText, BrararoStringer.Type.MESSAGE));
                        message.setTime(BrararoLocalizationManager.getInstance().getCurrentTime());
                        mAdapter.add(message);
                        scrollToBottom();
                    }
            }
        }
    }

    private void scrollToBottom() {
        mList.post(new Runnable() {
            @Override
            public void run() {
                // The target is position count + 1, for example 11 when the adapter holds ten
                // items, at offset 0 over 200 ms. Posting to the view runs this from its queue
                // rather than inline after the add.
                mList.smoothScrollToPositionFromTop(mAdapter.getCount() + 1, 0, 200);
            }
        });
    }
}
