// Stand-in for MobTools (com.mob.tools, served by no registry): turns a map into JSON text.
package com.mob.tools.utils;

import org.json.JSONObject;

import java.util.HashMap;

public class JsonBuilder {
    public String toJson(HashMap map) {
        return new JSONObject(map).toString();
    }
}
