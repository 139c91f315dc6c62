/*
 * A mutable float interval that maps between values and fractions of the span from min to max.
 */
package com.cymetro.common.util;

public class FloatRange {
    private float min;
    private float max;
    public FloatRange(){

    }
    public FloatRange(float min,float max){
        this.min = min;
        this.max = max;
    }
    public float lerp(float t){
        // Linear interpolation: with min 10 and max 20, t 0.5 gives 15. A t outside 0..1
        // extrapolates past the ends.
        return min + (max-min)*t;
    }
    public float normalize(float value){
        // The inverse of lerp: with min 10 and max 20, value 15 gives 0.5. When min equals max the
        // division is by zero.
        return (value-min)/(max-min);
    }

    public void setRange(float min, float max){
        setMin(min);
        setMax(max);
    }
    public void setMin(float min){
        this.min = min;
    }
    public void setMax(float max){
        this.max = max;
    }

    public float getMin(){
        return min;
    }

    public float getMax(){
        return max;
    }

}
