package com.brararo.app.tasks;

import android.content.Context;
import android.widget.Toast;

import com.brararo.app.R;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

/**
 * Sorun bildirme servisi.
 */
public final class PostComplaintTask extends BaseAsyncTask<String> {

    /**
     * Bildirilen sorun.
     */
    private final String mComplaint;

    /**
     * Sorun bildirime constructor.
     *
     * @param context   {@link Context}
     * @param complaint Bildirilen sorun.
     */
    public PostComplaintTask(final Context context, final String complaint) {
        super(context);
        mComplaint = complaint;
    }

    @Override
    protected final void onPreExecute() {
        mMethod = "SaveComplaint";
        mParser = new PureJsonParser();
        // The complaint is sent as given, without the BrararoStringer.convert step the comment
        // and message tasks apply.
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("Complaint", mComplaint)
                .generate();
    }

    @Override
    protected final void onPostExecute(final List<String> result) {
        // Only a first element equal to "True", ignoring case, counts as success. A null or empty
        // result, or any other reply, shows nothing.
        if (result != null && !result.isEmpty() && result.get(0).equalsIgnoreCase("True")) {
            BrararoToast.display(getContext(), getContext().getResources().getString(R.string.success_complaint_post), Toast.LENGTH_LONG);
        }
    }
}
