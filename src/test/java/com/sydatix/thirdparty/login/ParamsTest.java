package com.sydatix.thirdparty.login;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParamsTest {

    @Test
    public void reportFieldsLeftNullAreNotSent() {
        Integer missing = null;
        Params params = new Params().put("time", 1500000000).put("steps", missing).put("name", "a b&c");
        assertEquals("time=1500000000&name=a+b%26c", params.toQueryString());
        assertEquals("", new Params().toQueryString());
    }
}
