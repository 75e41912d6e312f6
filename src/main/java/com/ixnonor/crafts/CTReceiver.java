/*
 * Handles a referral broadcast. It strips the utm_source marker from the referrer extra and builds
 * a device id from the current time plus a random number. It then sends both, with extra query
 * parameters from AdAssistant, in a fire-and-forget GET request.
 */
package com.ixnonor.crafts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.assistant.AdAssistant;

import java.util.Random;

/**
 * Handles referral broadcasts (a referrer with utm_source is reported to the referral server), then always forwards the same intent to CampaignTrackingReceiver unless an earlier
 * step throws past its own catch.
 */
public class CTReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            String refer = intent.getStringExtra("referrer");
            AdAssistant adAssistant = null;
            try
            {
                // Created before the check so it can be used by buildQueryParams and
                // getAsyncClient; if the constructor throws, it stays null and the later calls on
                // it throw inside their own catches.
                adAssistant = new AdAssistant(context, null, null);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // Both the plain and the percent-encoded marker are accepted. replace removes every
            // occurrence, so "utm_source=abc&utm_medium=x" becomes "abc&utm_medium=x" and the rest
            // joins the query string.
            if (refer.contains("utm_source=") || refer.contains("utm_source%3D"))
            {
                refer = refer.replace("utm_source=", "");
                refer = refer.replace("utm_source%3D", "");
                try
                {
                    String devid = Long.valueOf(System.currentTimeMillis() / 1000).toString();
                    try
                    {
                        Random r = new Random();
                        int max = 20000;
                        int min = 2000;

                        // nextInt(18001) returns 0 to 18000, so rand spans 2000 to 20000
                        // inclusive; seconds 1234567890 with rand 4321 give devid 12345678904321.
                        int rand = r.nextInt((max - min) + 1) + min;
                        devid = devid + rand;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    String url = "http://referral.example/referral/referral.php" + "?devid=" + devid + "&src=" + refer;
                    try
                    {
                        // The parameters are appended directly after the src value; if building
                        // them throws, the request still goes out without them.
                        url += adAssistant.buildQueryParams(context);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // The answer is not used: the request reports the referral.
                    adAssistant.getAsyncClient().get(context, url, new AsyncHttpResponseHandler()
                    {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response)
                        {
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error)
                        {
                        }
                    });
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Forwarding runs whether or not the referrer had the marker, so campaign data still
            // reaches the analytics library.
            new CampaignTrackingReceiver().onReceive(context, intent);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }


}
