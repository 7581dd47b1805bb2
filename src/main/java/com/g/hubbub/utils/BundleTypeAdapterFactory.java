/*
 * A Gson TypeAdapterFactory that claims only Bundle types and returns a write-only adapter for
 * them. When registered with Gson, it turns a Bundle into one JSON object, delegating each value
 * to the adapter Gson has for that value's runtime class.
 */
package com.g.hubbub.utils;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes a Bundle as a JSON object of its keys and values, so Intent extras read like a push
 * data payload. Bundles are only written, never read back.
 */
public class BundleTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
        // Returning null tells Gson this factory does not handle the type, so Gson moves on to the
        // next factory.
        if (!Bundle.class.isAssignableFrom(type.getRawType())) {
            return null;
        }
        return (TypeAdapter<T>) new TypeAdapter<Bundle>() {
            @Override
            @SuppressWarnings("deprecation")
            public void write(JsonWriter out, Bundle bundle) throws IOException {
                if (bundle == null) {
                    out.nullValue();
                    return;
                }
                out.beginObject();
                // Keys come out in the Bundle's keySet order, and the JSON object keeps that
                // order.
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    out.name(key);
                    if (value == null) {
                        out.nullValue();
                    } else {
                        ((TypeAdapter<Object>) gson.getAdapter(value.getClass())).write(out, value);
                    }
                }
                out.endObject();
            }

            @Override
            public Bundle read(JsonReader in) {
                throw new UnsupportedOperationException("A Bundle is only written as JSON");
            }
        };
    }
}
