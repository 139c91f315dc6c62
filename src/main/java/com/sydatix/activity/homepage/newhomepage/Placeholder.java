/*
 * Declares an empty package-private class with no members.
 */
package com.sydatix.activity.homepage.newhomepage;

class Placeholder {
}
