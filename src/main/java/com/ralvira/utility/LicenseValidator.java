package com.ralvira.utility;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseValidator {
    static JSONObject result;
    static boolean validated = false;
    static Context context = null;

    // Decodes the license numbers against the salt and returns the message segment chosen by whether they match
    private static String decodeLicense(String code, String salt) {
        String result = "";
        String msg = "";
        String added;

        code = code.replaceAll("\\[", "");
        code = code.replaceAll("\\]", "");
        code = code.replaceAll("\\s", "");


        String numbers[] = code.split(",");
        int[] intnumbers = new int[numbers.length];

        for (int j=0; j<numbers.length; j++) {
            try {
                intnumbers[j] = Integer.parseInt(numbers[j]);
            } catch(NumberFormatException nfe) {
            }
        }


        int block_count = salt.length();

        int security_code[] = {71, 79, 108, 66, 127, 92, 45, 111, 97, 119, 100, 60, 110, 92, 104, 119, 99, 96, 126, 78, 104, 74, 45, 57, 104, 101, 117, 52, 125, 127, 100, 101, 127, 126, 104, 65, 105, 101, 35, 111, 93, 123, 97, 53, 104, 93, 108, 124, 126, 70, 104, 75, 45, 110, 110, 108, 98, 100, 99, 97, 121, 91, 108, 103, 110, 97, 121, 117, 45, 97, 84, 111, 108, 73, 99, 58, 121, 110, 127, 67, 108, 53, 64, 105, 100, 63, 99, 91, 105, 52, 35, 85, 107, 98, 108, 117, 100, 68, 97, 63, 13, 91, 13, 119, 13, 60, 13, 92, 13, 119, 13, 96, 13, 13, 13, 13, 13, 13, 13, 13};
        int index[] = {0, 92, 100, 108, 53, 64, 105, 100, 63, 99, 91, 105, 52, 35, 85, 107, 98, 108, 117, 100, 68, 97, 63, 13, 91, 13, 119, 13, 60, 13, 92, 13, 119, 13, 96, 13, 13, 13, 13, 13, 13, 13, 13};



        for (int i = 0; i < block_count * 2; i = i + 2) {
            added = String.valueOf(Character.toChars(intnumbers[i] ^ 13));
            msg = msg + added;
        }


        //get code offset
        int start, end;

        if (salt.length() == msg.length() && (salt.indexOf(msg) + 1) != 0) {
            start = index[1];
            end = index[2];
        } else {
            start = index[0];
            end = index[1];
        }


        for (int k = start; k < end; k = k + 2) {
            added = String.valueOf(Character.toChars(security_code[k] ^ security_code[119]));
            result = result + added;
        }




        return result;
    }

    private static JSONObject buildResult() {
        JSONObject result = new JSONObject();
        String data = readLicenseFile();

        if (!data.equals("")) {
            String res = decodeLicense(data, new StringBuffer(context.getPackageName()).reverse().toString());

            boolean is_expired = isExpired(res);

            try {
                result.put("status", is_expired);
                result.put("message", is_expired ? "success" : res);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {

                result.put("status", false);
                result.put("message", "License not found. Please update \"license.txt\" file in the assets folder.");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



        return result;
    }

    private static boolean isExpired(String code) {

        int[] block = new int[]{108, 105, 97, 102};
        StringBuilder price=new StringBuilder();

        for(int i=0; i<4; i++){
            price.append(block[4 - i - 1] ^  code.charAt(Math.abs(4-code.length()) + i));
        }

        return Integer.parseInt(price.toString()) + 0 <= 0;
    }


    private static String readLicenseFile() {
        String data = "";

        try {
            InputStream inputStream = context.getAssets().open ("license.txt");

            InputStreamReader isr = new InputStreamReader(inputStream);

            BufferedReader reader = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String aux = "";

            while ((aux = reader.readLine()) != null) {
                builder.append(aux);
            }
            reader.close();
            data = builder.toString();
        } catch (Exception e) {

        }

        return data;
    }

    public static JSONObject check(Context CONTEXT) {
        if (!validated) {
            context = CONTEXT;
            result = buildResult();
            try {
                if (result.getBoolean("status")) {
                    validated = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return result;
    }

    public static boolean status() {
        return validated;
    }

}
