/*
 * Gathers form fields for an OkHttp request. Each put writes the pair both to the form builder,
 * which URL-encodes it, and to a raw text copy, and it returns this so calls can be chained.
 */
package com.network.request;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

/**
 * 表单参数，按加入顺序生成 OkHttp 表单体；toString 为 k=v&k2=v2 形式.
 */
public class RequestOptions {
    private final FormEncodingBuilder builder = new FormEncodingBuilder();
    private final StringBuilder text = new StringBuilder();

    public RequestOptions put(String name, String value) {
        builder.add(name, value);
        // A separator is added only before the second and later pairs, so
        // put("a","1").put("b","2") gives "a=1&b=2" with no leading '&'.
        text.append(text.length() == 0 ? "" : "&").append(name).append('=').append(value);
        return this;
    }

    public RequestBody build() {
        return builder.build();
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
