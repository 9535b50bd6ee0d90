/*
 * Turns a response body into the declared type. When encryption is on, the body is read as an
 * EncryptRes envelope, its field is decrypted, and the plaintext is parsed with the target
 * adapter. Otherwise the body is parsed directly.
 */
package com.zalvidex.www.hotupdate.net.conver;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.zalvidex.www.hotupdate.net.response.EncryptRes;
import com.zalvidex.www.hotupdate.util.encrypt.AESUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * encrypt response body converter
 */

public class EncryptResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private Gson mGson;
    private TypeAdapter<T> mAdapter;
    private boolean isEncrypt;

    public EncryptResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, boolean isEncrypt) {
        mGson = gson;
        mAdapter = adapter;
        this.isEncrypt = isEncrypt;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            JsonReader jsonReader = mGson.newJsonReader(value.charStream());
            if (this.isEncrypt) {
                TypeAdapter<EncryptRes> encryptResAdapter = mGson.getAdapter(EncryptRes.class);
                EncryptRes encryptRes = encryptResAdapter.read(jsonReader);
                // A non-null decryption result replaces the reader, so the target adapter parses
                // the decrypted JSON instead of the envelope.
                if (null != AESUtils.decrypt(encryptRes.getKvlwzrgbbglzxr())) {
                    Reader reader = new StringReader(AESUtils.decrypt(encryptRes.getKvlwzrgbbglzxr()));
                    jsonReader = mGson.newJsonReader(reader);
                }
            }

            return mAdapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
