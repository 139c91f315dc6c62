/*
 * Asks the server, using the saved WeChat code, whether the account is bound, and feeds the answer
 * back into WeChatOauthFragment. onPreExecute shows the querying page and fetch runs the request.
 * onResult stores the outcome in fragment.bindState before calling refreshPage. Because bindState
 * is then non-null, refreshPage shows the bound or unbound page instead of starting another check.
 */
package com.sydatix.activity.account.thridOauth;

import org.json.JSONException;
import org.json.JSONObject;

import com.sydatix.thirdparty.login.ApiException;
import com.sydatix.thirdparty.login.ApiTask;
import com.sydatix.net.subscribe.SubscribeStateRequest;

class WeChatCheckTask extends ApiTask<Boolean> {

    final WeChatOauthFragment fragment;
    final ThridPartyOauthActivity activity;
    final String token;

    WeChatCheckTask(WeChatOauthFragment fragment, ThridPartyOauthActivity activity, String token) {
        this.fragment = fragment;
        this.activity = activity;
        this.token = token;
    }

    @Override
    protected void onPreExecute() {
        activity.showPage(fragment.queryInfo);
    }

    public Boolean queryBindState() throws ApiException {
        String json = new SubscribeStateRequest(token).execute();
        try {
            JSONObject object = new JSONObject(json);
            // getBoolean throws JSONException if "state" is missing or not a boolean. That
            // exception is rethrown as an ApiException.
            return object.getBoolean("state");
        } catch (JSONException e) {
            throw new ApiException(e, 1234562);
        }
    }

    @Override
    protected void onResult(Boolean result, ApiException exception, boolean cancelled) {
        // A cancellation or a null result counts as unbound. bindState is never left null here, so
        // refreshPage does not start another check in a loop.
        if (!cancelled && result != null) {
            fragment.bindState = result;
        } else {
            fragment.bindState = false;
        }
        fragment.refreshPage();
    }

    @Override
    public Boolean fetch() throws ApiException {
        return queryBindState();
    }
}
