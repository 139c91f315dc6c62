/*
 * Base for HTTP calls: subclasses supply parameters through buildParams, and execute sends them
 * with a fresh HttpClient2 to the stored method and URL, returning the raw response body.
 */
package com.sydatix.thirdparty.login;

public abstract class ApiRequest extends RequestBase {

    protected HttpClient2.HttpMethod method;
    protected String url;

    public ApiRequest(HttpClient2.HttpMethod method, String url) {
        this.method = method;
        this.url = url;
    }

    public String execute() throws ApiException {
        Params p = buildParams();
        HttpClient2 client = new HttpClient2();
        return client.request(method, url, p);
    }

    protected abstract Params buildParams();

}
