/*
 * Base for runnable tasks identified by a key: equals and hashCode look only at the concrete class
 * and the key, so two tasks of one subclass with equal or both-null keys count as the same task.
 */
package com.sydatix.datamanager.control.historyproxy;

 abstract class KeyedTask implements Runnable{
    Object key;

    public KeyedTask(Object key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KeyedTask that = (KeyedTask) o;

        if (key != null ? !key.equals(that.key) : that.key != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }
}
