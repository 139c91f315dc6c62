/*
 * Declares an empty package-private class with no members.
 */
package com.sydatix.activity.business;

class BusinessStub {
}
