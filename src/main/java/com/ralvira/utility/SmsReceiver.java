package com.ralvira.utility;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.Locale;

public class SmsReceiver extends BroadcastReceiver {

    public static String SMS_ORIGIN = "";
    public static String SUB_STRING = "";
    public SmsReceiver() {

    }
    public SmsReceiver(String SMS_ORIGIN, String SUB_STRING) {

        this.SMS_ORIGIN = SMS_ORIGIN;
        this.SUB_STRING = SUB_STRING;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();

        if(data != null) {
            try {
                Object[] pdus = (Object[]) data.get("pdus");

                for(int i = 0; i < pdus.length; i++) {
                    SmsMessage message;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        //Use the newer API
                        message = Telephony.Sms.Intents.getMessagesFromIntent(intent)[i];
                    } else {
                        //Call the deprecated method

                        message = SmsMessage.createFromPdu((byte[]) ((Object[]) data.get("pdus"))[i]);
                    }

                    String msisdn = message.getDisplayOriginatingAddress();
                    String msg = message.getDisplayMessageBody();

                    try {


                        if (!SMS_ORIGIN.equals("")) {
                            if (!msisdn.toLowerCase(Locale.US).contains(SMS_ORIGIN.toLowerCase(Locale.US))) {
                                return;
                            }
                        }

                        if (!SUB_STRING.equals("")) {
                            if (!msg.toLowerCase(Locale.US).contains(SUB_STRING.toLowerCase(Locale.US))) {
                                return;
                            }
                        }


                        Intent smsIntent = new Intent("MESSAGE");
                        smsIntent.putExtra("message", msg);
                        smsIntent.putExtra("sender", msisdn);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(smsIntent);
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
