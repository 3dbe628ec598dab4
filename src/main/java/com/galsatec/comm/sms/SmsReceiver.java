/*
 * Listens for incoming SMS broadcasts, joins the bodies of all parts of a message, and passes the
 * first standalone run of 4 to 6 digits to the ProcessSms it was built with. The receiver should
 * be registered with the filter that getIntentFilter builds.
 */
package com.galsatec.comm.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads incoming text messages and hands the first 4 to 6 digit number of a message to the
 * processor as the verification code.
 */
public class SmsReceiver extends BroadcastReceiver {
    /**
     * The lookarounds forbid a digit on either side, so a longer number is never cut down into a
     * code: in "Ref 1234567, code 4821" the result is 4821.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    private final ProcessSms processor;

    public SmsReceiver(ProcessSms processor) {
        this.processor = processor;
    }

    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // One below the value reserved for the system, which is the highest priority an app
        // receiver may take.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        String code = extractCode(body.toString());
        if (code != null) {
            processor.processCode(code);
        }
    }

    static String extractCode(String text) {
        Matcher matcher = CODE.matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }
}
