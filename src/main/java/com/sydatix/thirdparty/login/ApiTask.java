package com.sydatix.thirdparty.login;

import com.cymetro.common.support.BackgroundTask;

/**
 * fetch runs in the background. Results are reported through onFailure, postResultIfNotInvoked and
 * onResult, because the framework callbacks are final.
 */
public abstract class ApiTask<Result> extends BackgroundTask<Void, Integer, Result> {

    private ApiException error;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final Result doInBackground(Void... params) {

        Result result = null;
        // Only ApiException is caught. It is kept for onPostExecute, and the result stays null.
        try {
            result = fetch();
        } catch (ApiException e) {
            e.printStackTrace();
            error = e;
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Result value) {

        // A null result counts as failure even if fetch threw nothing; error is then null.
        if (value == null) {
            onFailure(error);
        } else {
            postResultIfNotInvoked(value);
        }

        // Called after both success and failure, with cancelled=false.
        onResult(value, error, false);

    }

    protected void postResultIfNotInvoked(Result result) {
    }

    protected void onFailure(ApiException error) {
        // do nothing by default
    }

    @Override
    protected void onCancelled() {
        // do nothing by default
    }

    @Override
    protected final void onCancelledWithResult(Result r) {
        super.onCancelledWithResult(r);
        // The cancel path calls onResult with cancelled=true. error holds whatever fetch stored,
        // if anything.
        onResult(r, error, true);
    }

    protected void onResult(Result result, ApiException e, boolean cancelled) {
        // do nothing by default
    }

    protected abstract Result fetch() throws ApiException;
}
