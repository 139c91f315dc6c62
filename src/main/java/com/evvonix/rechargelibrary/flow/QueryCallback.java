/*
 * Delivers a query result as a name plus a list of row maps, or an error message.
 */
package com.evvonix.rechargelibrary.flow;

import java.util.List;
import java.util.Map;

public interface QueryCallback {
    public void onSuccess(String name, List<Map<String, Object>> map);
    public void onFailure(String error);
}
