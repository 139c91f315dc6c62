/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.sydatix.activity.history.gps;

class GpsStub {
}
