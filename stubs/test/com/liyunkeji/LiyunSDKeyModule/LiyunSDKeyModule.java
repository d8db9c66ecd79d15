// Stand-in for the company sign-in app's activity (the app itself can't be had here): it answers
// RESULT_OK with a "cookie" extra, the Base64 of {"cookies":{"PD-ECC":…,"PD-H-SESSION-ID":…}}
// made from the request's sdkeyauth:// URI, and of {"cookies":{}} without one.
package com.liyunkeji.LiyunSDKeyModule;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LiyunSDKeyModule extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri request = getIntent().getData();
        JSONObject cookies = new JSONObject();
        try {
            if (request != null && "sdkeyauth".equals(request.getScheme())) {
                byte[] seed = request.toString().getBytes(StandardCharsets.UTF_8);
                cookies.put("PD-ECC", Integer.toHexString(request.toString().hashCode()));
                cookies.put("PD-H-SESSION-ID", UUID.nameUUIDFromBytes(seed).toString());
            }
            String answer = new JSONObject().put("cookies", cookies).toString();
            setResult(RESULT_OK, new Intent().putExtra("cookie",
                    Base64.getEncoder().encodeToString(answer.getBytes(StandardCharsets.UTF_8))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        finish();
    }
}
