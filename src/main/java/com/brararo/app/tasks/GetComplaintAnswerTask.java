/*
 * Fetches the answer to one of the user's complaints with the server's "AnswerComplaint" method
 * and shows it in a text dialog. PureJsonParser returns the reply as strings, and onPostExecute
 * parses the first one as a JSON object.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.util.Log;

import com.brararo.app.dialogs.BrararoTextDialog;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoStringUtilizer;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetComplaintAnswerTask extends BaseAsyncTask<String> {

    private final long mComplaintId;

    public GetComplaintAnswerTask(Context context, long complaintId) {
        super(context);
        this.mComplaintId = complaintId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mMethod = "AnswerComplaint";
        // The complaint id is sent under the key SuggestionID.
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("SuggestionID", mComplaintId).generate();
        mParser = new PureJsonParser();
    }

    @Override
    protected void onPostExecute(List<String> result) {
        if (result != null && !result.isEmpty()) {
            final String response = result.get(0);
            if (response != null && !response.isEmpty()) {
                // The object must hold both "Suggestion" and "Answer"; each is HTML-unescaped and
                // becomes the dialog's title and message. A missing key or text that isn't JSON
                // throws JSONException, which is logged, and no dialog appears. An absent or empty
                // reply is skipped without logging.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String title = BrararoStringUtilizer.getInstance().HTML_CONVERTER.unescape(jsonObject.getString("Suggestion"));
                    String message = BrararoStringUtilizer.getInstance().HTML_CONVERTER.unescape(jsonObject.getString("Answer"));
                    new BrararoTextDialog(getContext(), title, message).show();
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException", e);
                }
            }
        }
    }
}
