/*
 * Turns a call argument into a JSON request body. With encryption on, the value is first
 * serialized to a JSON string and encrypted with AESUtils, and the result is placed in an
 * EncryptReq, which is what gets written. Otherwise the value is written directly with its own
 * adapter.
 */
package com.zalvidex.www.hotupdate.net.conver;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import com.zalvidex.www.hotupdate.net.request.EncryptReq;
import com.zalvidex.www.hotupdate.util.encrypt.AESUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

/**
 * encrypt request body converter
 */

final class EncryptRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private Gson mGson;
    private TypeAdapter<T> mAdapter;
    private boolean mIsEncrypt;

    public EncryptRequestBodyConverter(Gson gson, TypeAdapter<T> adapter, boolean isEncrypt) {
        mGson = gson;
        mAdapter = adapter;
        mIsEncrypt = isEncrypt;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = mGson.newJsonWriter(writer);
        if (this.mIsEncrypt) {
            TypeAdapter<EncryptReq> encryptReqAdapter = mGson.getAdapter(EncryptReq.class);
            // Newline characters are stripped from the encrypted text, so the value stored in the
            // wrapper is a single line.
            String encryptData = AESUtils.encrypt(mAdapter.toJson(value)).replaceAll("\n", "");
            EncryptReq encryptReq = new EncryptReq();
            encryptReq.setKvlwzrgbbglzx(encryptData);
            encryptReqAdapter.write(jsonWriter, encryptReq);
        } else {
            mAdapter.write(jsonWriter, value);
        }

        // Closing flushes the JsonWriter and the OutputStreamWriter into the buffer; reading the
        // buffer before this could miss bytes still held by the writer.
        jsonWriter.close();
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
