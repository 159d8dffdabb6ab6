/*
 * Builds an intent for the dialler, messaging or mail and starts it from any Context through one
 * shared helper.
 */
package com.valratix.quickform.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the phone's dialler, messaging or mail screen.
 */
public class IntentHelper {

    public static void call(Context context, String number) {
        // ACTION_DIAL opens the dialler with the number filled in; it does not place the call.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void message(Context context, String number, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        // "sms_body" is the extra messaging apps read to prefill the text.
        intent.putExtra("sms_body", body);
        start(context, intent);
    }

    public static void mail(Context context, String address, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // NEW_TASK lets a non-Activity context, such as the application, start the screen; without
        // it startActivity throws. If no app handles the intent, ActivityNotFoundException reaches
        // the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
