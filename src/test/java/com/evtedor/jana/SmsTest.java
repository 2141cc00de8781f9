package com.evtedor.jana;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvira.utility.SmsReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SmsTest extends AppTestBase {

    @Test
    public void relaysEachPartOfAnSmsFromTheExpectedSenderOnly() throws Exception {
        final List<Intent> relayed = new ArrayList<>();
        BroadcastReceiver page = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed.add(intent);
            }
        };
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(activity);
        local.registerReceiver(page, new IntentFilter("MESSAGE"));
        new SmsReceiver("9800000001", "");
        try {
            deliver(pdu("919800000002", "OTP 1111", 0, 0));
            assertEquals(0, relayed.size());

            deliver(pdu("919800000001", "Your OTP is ", 7, 1), pdu("919800000001", "4821", 7, 2));
            assertEquals(2, relayed.size());
            assertEquals("Your OTP is ", relayed.get(0).getStringExtra("message"));
            assertEquals("4821", relayed.get(1).getStringExtra("message"));
            assertEquals("+919800000001", relayed.get(1).getStringExtra("sender"));
        } finally {
            local.unregisterReceiver(page);
            SmsReceiver.SMS_ORIGIN = "";
        }
    }

    /** Delivers an SMS_RECEIVED broadcast as the phone does, to the receiver the manifest declares. */
    private void deliver(byte[]... pdus) {
        activity.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", (Object[]) pdus).putExtra("format", "3gpp"));
        ShadowLooper.idleMainLooper();
    }

    /** A GSM SMS-DELIVER PDU in UCS-2 from an international number; part > 0 adds a concatenation header for one of two parts. */
    private static byte[] pdu(String digits, String text, int ref, int part) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0); // no SMSC
        out.write(part > 0 ? 0x44 : 0x04); // SMS-DELIVER, user data header when concatenated
        out.write(digits.length());
        out.write(0x91);
        for (int i = 0; i < digits.length(); i += 2) {
            int low = digits.charAt(i) - '0';
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            out.write(high << 4 | low);
        }
        out.write(0); // protocol
        out.write(0x08); // UCS-2
        out.write(new byte[]{0x42, 0x10, 0x11, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        byte[] header = part > 0 ? new byte[]{5, 0, 3, (byte) ref, 2, (byte) part} : new byte[0];
        out.write(header.length + body.length);
        out.write(header, 0, header.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }
}
