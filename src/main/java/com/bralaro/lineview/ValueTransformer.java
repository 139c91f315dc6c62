/*
 * Maps data values into the units LineView works in and back. RangeController calls toDisplay on
 * incoming data and fromDisplay on axis endpoints, and IdentityTransformer leaves values
 * unchanged.
 */
package com.bralaro.lineview;

/**
 * 在LineView内部使用的数据量值都是toDisplay()之后的。
 * 使用LineView需要先设置ValueTransformer。
 */
public interface ValueTransformer {
    public float toDisplay(float value);

    public float fromDisplay(float value);

    public static class IdentityTransformer implements ValueTransformer {
        @Override
        public float toDisplay(float value) {
            return value;
        }

        @Override
        public float fromDisplay(float value) {
            return value;
        }
    }
}
