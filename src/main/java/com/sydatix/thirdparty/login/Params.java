package com.sydatix.thirdparty.login;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they are put. A null value is left out, so optional report
 * fields need no checks at the caller.
 */
public class Params {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Params put(String key, Object value) {
        if (value != null) {
            values.put(key, value);
        }
        return this;
    }

    /** "a=1&b=x%20y", UTF-8 URL-encoded; "" when empty. */
    public String toQueryString() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return toQueryString();
    }
}
