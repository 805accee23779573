/*
 * Converts a Retrofit response body into T with Gson. The body is read once into a string and
 * first parsed as a BaseApiResponse; any reply whose CODE is non-zero is posted on the default
 * EventBus. The text is then logged and parsed into T by the type adapter.
 */
package com.base.frame.net.retrofit.converter.gson;

import android.util.Log;

import com.base.frame.net.BaseApiResponse;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    private String TAG = "NetResponse";
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private long deadLine;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
        try {
            deadLine = simpleDateFormat.parse("2019-02-15").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        gson.newJsonReader(value.charStream());
        try {
            // The body stream can be read only once, so its text is buffered here and reused for
            // both parses below.
            byte[] responseBytes = value.bytes();
            String response = new String(responseBytes.clone());

            // Failures of this first parse are swallowed, so a body that does not fit
            // BaseApiResponse still reaches the adapter.
            try {
                BaseApiResponse baseApiResponse = gson.fromJson(response, BaseApiResponse.class);
                if (baseApiResponse.getCODE() != 0) {
                    EventBus.getDefault().post(baseApiResponse);
                }
            } catch (Exception r) {
                // not a BaseApiResponse, nothing to report
            }

            Log.d(TAG, response);
            return adapter.fromJson(response);
        } finally {
            // Closing in finally releases the body even when the adapter throws.
            value.close();
        }
    }
}
