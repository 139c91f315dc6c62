/*
 * Empty base class for ApiRequest, with no fields or methods.
 */
package com.sydatix.thirdparty.login;

public class RequestBase {
}
