/*
 * Turns the service's date-time strings, read as yyyy-MM-dd'T'HH:mm:ss at a fixed GMT+03:00
 * offset, into display text: relative ages, feed dates, message times and clock times. Every
 * string input goes through getDateFromString first. Formatting then uses mLocale and the device's
 * time zone. differ and differForFeed read unit words from mContext, so init must run before them.
 */
package com.brararo.app.modules;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brararo.app.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class BrararoLocalizationManager {

    /**
     * Created when the class loads; every getInstance call returns this one object.
     */
    private final static BrararoLocalizationManager mInstance = new BrararoLocalizationManager();
    /**
     * Read once when the class loads, so a later change of the device locale is not seen here.
     */
    private Locale mLocale = Locale.getDefault();
    private Context mContext;

    public final static String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public final static String DATE_TIME_FORMAT_FEED = "dd MMMM yyyy";
    public final static String DATE_WITH_TIME_FORMAT = "dd.MM.yyyy HH:mm";
    public final static String TIME_FORMAT = "HH:mm";
    public final static String GMT = "GMT+03:00";

    private BrararoLocalizationManager() { }

    public static BrararoLocalizationManager getInstance() {
        return mInstance;
    }

    public void init(@NonNull Context context) {
        mContext = context;
    }

    public String getLocalizedString() {
        // Joins language and country with an underscore, e.g. "en" and "US" give "en_US"; a locale
        // with no country gives "en_".
        return String.format("%s_%s", getLanguage(), getRegion());
    }

    public String getLanguage() {
        return mLocale.getLanguage();
    }

    public String getRegion() {
        return mLocale.getCountry();
    }

    /**
     * Returns null for null input. Otherwise it picks the largest unit whose count is above zero,
     * and the unit word is the same for any count.
     */
    public String differ(String date) {
        if (date != null) {
            Date currentDate = new Date();
            long time = 0;

            Date chooseDate = getDateFromString(date);
            if (chooseDate != null) {
                // An unparseable date leaves time at 0, so the chain below ends at "1 " plus the
                // second word.
                time = currentDate.getTime() - chooseDate.getTime();
            }

            long timeSec = TimeUnit.SECONDS.convert(time, TimeUnit.MILLISECONDS);
            long timeMin = TimeUnit.MINUTES.convert(time, TimeUnit.MILLISECONDS);
            long timeHour = TimeUnit.HOURS.convert(time, TimeUnit.MILLISECONDS);
            long timeDay = TimeUnit.DAYS.convert(time, TimeUnit.MILLISECONDS);
            int timeWeek = (int) (timeDay / 7);
            // Months are taken as 30 days and years as 12 of those months, so 45 days give 6
            // weeks, 1 month and 0 years, and the result is "1 " plus the month word; 360 days
            // already count as 1 year.
            int timeMonth = (int) (timeDay / 30);
            int timeYear = timeMonth / 12;

            // A date in the future makes every count zero or negative, which also falls through to
            // "1 " plus the second word.
            date = timeYear > 0 ? timeYear + " " + mContext.getString(R.string.txt_year) :
                             (timeMonth > 0 ? timeMonth + " " + mContext.getString(R.string.txt_month) :
                                                 (timeWeek > 0 ? timeWeek + " " + mContext.getString(R.string.txt_week) :
                                                                 (timeDay > 0 ? timeDay + " " + mContext.getString(R.string.txt_day) :
                                                                                     (timeHour > 0 ? timeHour + " " + mContext.getString(R.string.txt_hour) :
                                                                                                     (timeMin > 0 ? timeMin + " " + mContext.getString(R.string.txt_minute) :
                                                                                                                         (timeSec > 0 ? timeSec + " " + mContext.getString(R.string.txt_second) :
                                                                                                                                             "1 " + mContext.getString(R.string.txt_second)))))));
        }
        return date;
    }

    public String differForFeed(String date) {
        if (date == null) {
            // With no date, the current moment in dd.MM.yyyy HH:mm form is returned instead.
            date = getDateTimeStringWithFormat(DATE_WITH_TIME_FORMAT);
        } else {
            Date currentDate = new Date();
            long time = 0;

            Date chooseDate = getDateFromString(date);
            if (chooseDate != null) {
                time = currentDate.getTime() - chooseDate.getTime();
            }

            long timeSec = TimeUnit.SECONDS.convert(time, TimeUnit.MILLISECONDS);
            long timeMin = TimeUnit.MINUTES.convert(time, TimeUnit.MILLISECONDS);
            long timeHour = TimeUnit.HOURS.convert(time, TimeUnit.MILLISECONDS);
            long timeDay = TimeUnit.DAYS.convert(time, TimeUnit.MILLISECONDS);

            // From one full day on, the date itself is shown as day, month name in mLocale and
            // year. Below that, the age uses the largest unit above zero, e.g. 3 h 20 min gives "3
            // " plus the hour word.
            date = timeDay > 0 ? getDateTimeWithFormat(date, DATE_TIME_FORMAT_FEED) :
                    (timeHour > 0 ? timeHour + " " + mContext.getString(R.string.txt_hour) :
                            (timeMin > 0 ? timeMin + " " + mContext.getString(R.string.txt_minute) :
                                    (timeSec > 0 ? timeSec + " " + mContext.getString(R.string.txt_second) :
                                            "1 " + mContext.getString(R.string.txt_second))));
        }
        return date;
    }

    public String getFormattedDateString(String date) {
        if (date == null) {
            date = null;
        } else {
            // Pads single digits, so minute 5 becomes "05".
            DecimalFormat twoDigits = new DecimalFormat("00");

            Date convertedDate = getDateFromString(date);
            if (convertedDate != null) {
                // Calendar.getInstance uses the device's default time zone, so the fields show the
                // parsed instant as seen on the device, not at GMT+03:00.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(convertedDate);
                String year = String.valueOf(calendar.get(Calendar.YEAR));
                // Calendar.MONTH counts from 0, hence the +1.
                String month = twoDigits.format(calendar.get(Calendar.MONTH) + 1);
                String day = twoDigits.format(calendar.get(Calendar.DAY_OF_MONTH));
                String hour = twoDigits.format(calendar.get(Calendar.HOUR_OF_DAY));
                String minute = twoDigits.format(calendar.get(Calendar.MINUTE));
                date = day + "." + month + "." + year + " " + hour + ":" + minute;
            } else {
                // Unparseable input yields an empty string, unlike null input, which yields null.
                date = "";
            }
        }
        return date;
    }

    public Date getDateFromString(String dateString) {
        Date date = null;
        try {
            // A new formatter is made on each call, so no formatter instance is shared between
            // callers.
            SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault());
            // The input carries no zone, so the fixed offset decides the instant: 12:00:00 in the
            // string is 09:00 UTC.
            format.setTimeZone(TimeZone.getTimeZone(GMT));
            // parse reads from the start of the text and may leave trailing characters unread.
            // Text that does not match the pattern from its start throws ParseException, and null
            // is returned.
            date = format.parse(dateString);
        } catch (ParseException e) {

        }
        return date;
    }

    public String getDateTimeStringWithFormat(String format) {
        // Formats the current moment in the device's default time zone, with month and day names
        // from mLocale.
        SimpleDateFormat sdf = new SimpleDateFormat(format, mLocale);
        return sdf.format(new Date());
    }

    /**
     * Messages younger than 24 hours show HH:mm, and older ones show date and time. Null, empty or
     * unparseable input gives null.
     */
    public String getMessageTime(String dateTime) {
        String result = null;
        if (dateTime != null && !dateTime.isEmpty()) {
            Date currentDate = new Date();
            long time = 0;

            Date chooseDate = getDateFromString(dateTime);
            if (chooseDate != null) {
                time = currentDate.getTime() - chooseDate.getTime();
            }
            String dateFormat = TIME_FORMAT;

            long timeHour = TimeUnit.HOURS.convert(time, TimeUnit.MILLISECONDS);
            // An age of 24 whole hours or more switches to date and time, so 23 h 59 min still
            // shows only HH:mm. A future time gives a negative count and also shows HH:mm.
            if (timeHour >= 24) {
                dateFormat = DATE_WITH_TIME_FORMAT;
            }

            // An unparseable string keeps result null, even though a format was chosen.
            if (chooseDate != null) { result = getDateTimeWithFormat(chooseDate, dateFormat); }
        }
        return result;
    }

    public String getDateTimeWithFormat(String dateTime, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, mLocale);
        // The string is parsed at GMT+03:00 and shown in the device's time zone.
        return sdf.format(getDateFromString(dateTime));
    }

    public String getDateTimeWithFormat(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, mLocale);
        return sdf.format(date);
    }

    public String getTime(String date) {
        Date chooseDate = date == null ? null : getDateFromString(date);
        // Falls back to the current time when the date is null or parsing fails.
        if (chooseDate == null) { chooseDate = new Date(); }

        // Shows the hour and minute in the device's time zone.
        return new SimpleDateFormat(TIME_FORMAT, mLocale).format(chooseDate);
    }

    /**
     * Gives the current time as HH:mm in the device's time zone.
     */
    public String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT, mLocale);
        return sdf.format(new Date());
    }

}
