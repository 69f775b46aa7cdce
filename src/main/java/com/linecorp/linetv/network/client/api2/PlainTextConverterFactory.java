/*
 * A Retrofit converter factory that handles only the String type. String parameters pass through
 * unchanged, response bodies are read as whole strings, and String request bodies are sent as
 * UTF-8 plain text. For every other type each method returns null, which Retrofit takes as "not
 * handled", so it asks the next registered factory.
 */
package com.linecorp.linetv.network.client.api2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Headers;

public class PlainTextConverterFactory extends Converter.Factory {
    /**
     * Every request body this factory creates uses this media type. Its charset parameter makes
     * OkHttp encode the string as UTF-8 and sets the text/plain content type.
     */
    private static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain;charset=utf-8");

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] parameterAnnotations, Retrofit retrofit) {
        // Parameters carrying the @FieldMap annotation get no converter from this factory and fall
        // through to later factories.
        if (parameterAnnotations != null) {
            for (Annotation annotation : parameterAnnotations) {
                if (annotation instanceof retrofit2.http.FieldMap) {
                    return null;
                }
            }
        }

        if (String.class.equals(type)) {
            // A parameter value is already the String that goes into the URL or form.
            return new Converter<String, String>() {
                @Override
                public String convert(String value) {
                    return value;
                }
            };
        }

        // default converter
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof Headers) {
                final String[] encoders = ((Headers) annotation).value();
                for (String encoder : encoders) {
                    if (encoder.contains("gzip")) {
                        break;
                    }
                }
            }
        }

        // Only String return types are converted here. value.string() reads the whole body into
        // memory, decodes it with the Content-Type charset (UTF-8 when none is given) and closes
        // the body.
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    return value.string();
                }
            };
        }

        // default converter
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) throws IOException {
                    // The string is encoded with the charset from MEDIA_TYPE_TEXT and sent with
                    // that content type.
                    return RequestBody.create(MEDIA_TYPE_TEXT, value);
                }
            };
        }

        return null;
    }
}
