/*
 * Declares an empty package-private class with no members.
 */
package com.sydatix.activity.debug;

class DebugPlaceholder {
	
}
