/*
 * Describes a bar as a start time, a duration and a value. It also supplies BarValue, a value-only
 * item whose start time and duration are zero and whose comparison always reports equal;
 * StackBarView uses BarValue for its edit-mode preview.
 */
package com.sydatix.activity.history.mix;

public interface BarItem extends Comparable<BarItem>
{
    long getStartTime();
    int getDuration();
    double getValue();


    static class BarValue implements BarItem{
        private double value;
        public BarValue(double value){
            this.value = value;
        }

        @Override
        public long getStartTime()
        {
            return 0;
        }

        @Override
        public int getDuration()
        {
            return 0;
        }

        @Override
        public double getValue()
        {
            return value;
        }

        public int compare(BarItem barItem)
        {
            return 0;
        }

        @Override
        public int compareTo(BarItem barItem)
        {
            return compare(barItem);

        }
    }

}
