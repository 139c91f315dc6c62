package cn.b.a;

/**
 * 值保持器
 */
final class ValueHolder {
    /**
     * 值
     */
    private int value;

    /**
     * 获取当前的值
     *
     * @return 当前值
     */
    public final int getValue() {
        // Plain holder; the value is 0 until setValue is called.
        return this.value;
    }

    /**
     * 设置当前的值
     *
     * @param value 新的值
     */
    public final void setValue(int value) {
        this.value = value;
    }
}
