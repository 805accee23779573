package com.base.frame.net.retrofit.converter.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter factory whose response converter is GsonResponseBodyConverter. No request
 * bodies are converted (the Api interfaces use no @Body).
 */
public final class GsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    /** Its Gson reads a Void payload as null (no reflection on java.lang.Void). */
    public static GsonConverterFactory create() {
        return create(new GsonBuilder().registerTypeAdapter(Void.class, new TypeAdapter<Void>() {
            @Override
            public void write(JsonWriter out, Void value) throws IOException {
                out.nullValue();
            }

            @Override
            public Void read(JsonReader in) throws IOException {
                in.skipValue();
                return null;
            }
        }).create());
    }

    public static GsonConverterFactory create(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactory(gson);
    }

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new GsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
