package com.selsaria.tuitionclassmanagementsystem;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a multipart/form-data POST as soon as it is made: a text part for each param (a null value
 * is left out) and a file part for each file, named by its key. The request runs off the main
 * thread; the answer's body is handed to the listener on the main thread, with the URL as ref.
 * When the server can't be reached, the listener gets {"status":0,"message":<the error>}.
 */
public class NetworkCall {

    public interface MultiPartRequest {
        void myResponseMethod(String ref, String response);
    }

    private static final OkHttpClient client = new OkHttpClient();

    public NetworkCall(Context ctx, String url, HashMap<String, String> params, HashMap<String, File> files,
                       boolean showProgress, MultiPartRequest listener) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                body.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            body.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
        }
        ProgressDialog progressDialog = new ProgressDialog(ctx);
        if (showProgress) {
            progressDialog.setMessage("Please Wait....");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        Handler mainThread = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer("{\"status\":0,\"message\":" + JSONObject.quote("Upload failed: " + e.getMessage()) + "}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                answer(response.body().string());
            }

            private void answer(String response) {
                mainThread.post(() -> {
                    progressDialog.dismiss();
                    listener.myResponseMethod(url, response);
                });
            }
        });
    }
}
