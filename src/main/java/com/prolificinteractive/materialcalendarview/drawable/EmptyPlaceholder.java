/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.prolificinteractive.materialcalendarview.drawable;

class EmptyPlaceholder {}
