/*
 * An empty package-private class with no fields or methods.
 */
package com.sydatix.activity.account.support;

class SupportStub {
}
