/*
 * Declares a package-private class with no members.
 */
package com.cymetro.common.ui;

class EmptyMarker {
}
