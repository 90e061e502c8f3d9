/*
 * Reports a news item under "ReportNews" with the session user's id and the news id. The report
 * title and text are fixed, so no reason from the caller reaches the request.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

/**
 * Haber Bildirme(reklam,şiddet,müstehcenlik vs.) servisi.
 */
public final class ReportNewsTask extends BaseAsyncTask<String> {

    /**
     * Bildirilen haber kimliği.
     */
    private final long mNewsId;

    /**
     * Raporun yazı başlığı.
     */
    private final String mReportTitle;

    /**
     * Raporun metni.
     */
    private final String mReportContent;

    /**
     * Haber şikayet servisi.
     *
     * @param context {@link Context}
     * @param newsId  Bildirilen haber kimliği
     */
    public ReportNewsTask(final Context context, final long newsId) {
        super(context);
        mNewsId = newsId;
        // Both report fields are set only here, so ReportHead is always sent as null and
        // ReportContent as this fixed sentence.
        mReportTitle = null;
        mReportContent = "Bu haber Android cihazımdan bildirildi.";
    }

    @Override
    protected final void onPreExecute() {
        mMethod = "ReportNews";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("NewsID", mNewsId)
                .add("ReportHead", mReportTitle)
                .add("ReportContent", mReportContent)
                .generate();
    }

    /**
     * Nothing is done with the reply beyond the base class handling.
     */
    @Override
    protected final void onPostExecute(final List<String> result) {
        super.onPostExecute(result);
    }
}
