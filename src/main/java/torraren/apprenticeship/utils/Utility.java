/*
 * Stateless helpers that format the current date and time, compute the minutes elapsed since a
 * timestamp, show custom-styled toasts, check connectivity and launch a share chooser. The four
 * toast methods differ only in layout (success or error) and in whether the message is a string
 * resource id or literal text. Each inflates a fresh view and starts its icon animation before
 * showing. The static toast view fields are overwritten by every call and hold only the most
 * recent view.
 */
package torraren.apprenticeship.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import torraren.apprenticeship.R;
import torraren.apprenticeship.model.ErrorToastView;
import torraren.apprenticeship.model.SuccessToastView;

public class Utility {


    /**
     * These hold the last inflated animated icon view and keep it reachable after its toast is
     * gone, until the next call replaces it.
     */
    static ErrorToastView errorToastView;
    static SuccessToastView successToastView;
    public static String responseval = "";

    /**
     * The pattern dd-MMM-yyyy gives a two-digit day, the month abbreviated in the default locale
     * and a four-digit year, joined by hyphens. A new SimpleDateFormat per call avoids sharing
     * that non-thread-safe class.
     */
    public static String getnormaldate() {
        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MMM-yyyy");
        Calendar calendar = Calendar.getInstance();
        return dateformat.format(calendar.getTime());
    }

    /**
     * Uses a 24-hour clock, so HH:mm:ss needs no AM/PM marker.
     */
    public static String getnormaltime() {
        SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        return dateformat.format(calendar.getTime());
    }

    /**
     * times must follow MM/dd/yyyy HH:mm:ss. Unparseable input is printed and 0 is returned, which
     * looks the same as no elapsed time. Division truncates toward zero: a timestamp 119 seconds
     * ago gives 1, and a future timestamp gives a negative value.
     */
    public static long gettimediff(String times) {
        long diffminutes = 0;

        try {
            SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            // The current time is formatted and reparsed with the same pattern, so both instants
            // lose their milliseconds equally before the subtraction.
            String timenow = dateformat.format(calendar.getTime());


            Date date1 = dateformat.parse(times);
            Date date2 = dateformat.parse(timenow);

            long diff = date2.getTime() - date1.getTime();
            long seconds = diff / 1000;
            diffminutes = seconds / 60;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return diffminutes;
    }


    /**
     * message is a string resource id that setText(int) resolves. An int that is not a valid
     * resource id throws.
     */
    public static void showToastgreen(final int message, Activity activity) {
        Toast toast = new Toast(activity);// Context
        LayoutInflater inflater = LayoutInflater.from(activity);
        View customView = inflater.inflate(R.layout.success_toast_layout, null);
        TextView toastMessage = customView.findViewById(R.id.toastMessage);
        toastMessage.setText(message);
        successToastView = customView.findViewById(R.id.successView);
        successToastView.startAnim();
        toastMessage.setBackgroundResource(R.drawable.success_toast);
        toastMessage.setTextColor(Color.WHITE);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(customView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Same as showToastgreen but inflates the error layout and animates the error icon.
     */
    public static void showToastred(final int message, Activity activity) {
        Toast toast = new Toast(activity);// Context
        LayoutInflater inflater = LayoutInflater.from(activity);
        View customView = inflater.inflate(R.layout.error_toast_layout, null);
        TextView toastMessage = customView.findViewById(R.id.toastMessage);
        toastMessage.setText(message);
        errorToastView = customView.findViewById(R.id.errorView);
        errorToastView.startAnim();
        toastMessage.setBackgroundResource(R.drawable.error_toast);
        toastMessage.setTextColor(Color.WHITE);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(customView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Takes literal text instead of a resource id and is otherwise identical to showToastgreen.
     */
    public static void showNormaltoast(final String message, Activity activity) {
        Toast toast = new Toast(activity);// Context
        LayoutInflater inflater = LayoutInflater.from(activity);
        View customView = inflater.inflate(R.layout.success_toast_layout, null);
        TextView toastMessage = customView.findViewById(R.id.toastMessage);
        toastMessage.setText(message);
        successToastView = customView.findViewById(R.id.successView);
        successToastView.startAnim();
        toastMessage.setBackgroundResource(R.drawable.success_toast);
        toastMessage.setTextColor(Color.WHITE);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(customView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
    /**
     * Literal-text counterpart of showToastred.
     */
    public static void showNormalredtoast(final String message, Activity activity) {
        Toast toast = new Toast(activity);// Context
        LayoutInflater inflater = LayoutInflater.from(activity);
        View customView = inflater.inflate(R.layout.error_toast_layout, null);
        TextView toastMessage = customView.findViewById(R.id.toastMessage);
        toastMessage.setText(message);
        errorToastView = customView.findViewById(R.id.errorView);
        errorToastView.startAnim();
        toastMessage.setBackgroundResource(R.drawable.error_toast);
        toastMessage.setTextColor(Color.WHITE);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(customView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
    /**
     * Returns false when the connectivity service is unavailable or there is no active network. A
     * network that exists but is still connecting also counts as offline.
     */
    public static boolean isOnline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
        }
        return false;
    }

    /**
     * Any exception, such as no app being able to handle the send intent, is swallowed, so the
     * caller gets no signal that sharing failed.
     */
    public static void shareappfun(Context context) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "\n Download App MSG\n\n";
            String shareSub =  context.getString(R.string.app_name);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "    https://play.google.com/store/apps/details?id=torraren.apprenticeship\n\n");
            context.startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (Exception ex) {
        }
    }


}
