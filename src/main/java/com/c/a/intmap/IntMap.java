/*
 * Maps objects, matched by identity rather than equals, to int values with linear probing over
 * parallel key and value arrays. put, get and remove all probe from the identity hash reduced by
 * the mask, stepping one slot at a time and wrapping. remove leaves a shared tombstone so later
 * probes walk past it, put reuses the first tombstone it passed, and resize drops all tombstones.
 */
package com.c.a.intmap;

public class IntMap {
	
	private static final Object tombstone = new Object();
	
	private Object[] keys = new Object[256];
	private int[] values = new int[256];
	
	private int mask = keys.length-1;
	private int count = 0;
	/**
	 * Counts slots ever taken from null, tombstones included, so put can rebuild the table once
	 * dead and live slots fill half of it.
	 */
	private int used = 0;
	
	public int size() {
		return count;
	}

	public int get(Object key) {
		
		int mod = mask;
		int pos = System.identityHashCode(key)%mod & mod;
		
		Object remain, keys[] = this.keys;
		for (
				;;
				pos %= mod) {
			remain = keys[pos];
			if (remain == null) {
				break;
			} else if (remain == key) {
				return values[pos];
			}
			pos++;
		}
		// A missing key returns 0xDEADBEEF, so callers cannot tell it apart from a key stored with
		// that same value.
		return 0xDEADBEEF;
		
	}
	
	private void resize(int size) {
		
		Object[] keys = new Object[size];
		int[] values = new int[size];
		int mod = keys.length-1;
		
		mask = mod;
		
		Object _keys[] = this.keys;
		int _values[] = this.values;
		
		for (int i = _keys.length-1; i >=0 ; i--) {
			Object key = _keys[i];
			if (key!=null && key != tombstone) {
				
				int pos = System.identityHashCode(key)%mod & mod;
				while (keys[pos] !=null) {
					pos++;
					pos %= mod;
				}
				keys[pos] = key;
				values[pos] = _values[i];
				
			}
		}
		
		this.keys = keys;
		this.values = values;
		used = count;
	}
	
	public int put(Object key, int value) {
		
		int mod = mask;
		int pos = System.identityHashCode(key)%mod & mod;
		
		Object remain, keys[] = this.keys;
		int free = -1;
		for (
				;;
				pos %= mod) {
			remain = keys[pos];
			if (remain == null) {
				if (free < 0) {
					free = pos;
					used++;
				}
				keys[free] = key;
				values[free] = value;
				count++;
				// Grows fourfold once a quarter of the slots are live: 256 slots holding 64
				// entries resize to 1024. Otherwise, when used reaches half the length, it
				// rehashes at the same length to clear tombstones.
				if (keys.length <= count*4) {
					resize(keys.length*4);
				} else if (keys.length <= used*2) {
					resize(keys.length);
				}
				return 0xDEADBEEF;
			} else if (remain == tombstone) {
				if (free < 0) {
					free = pos;
				}
			} else if (key == remain) {
				int _value = values[pos];
				values[pos] = value;
				return _value;
			}
			pos++;
		}
		
	}
	
	public int remove(Object key) {
		
		
		int mod = mask;
		int pos = System.identityHashCode(key)%mod & mod;
		
		Object remain, keys[] = this.keys;
		for (
				;;
				pos %= mod) {
			remain = keys[pos];
			if (remain == null) {
				return 0xDEADBEEF;
			} else if (remain == key) {
				keys[pos] = tombstone;
				count--;
				
				return values[pos];
			}
			pos++;
		}
		
	}
	
	@Override
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		sb.append("IntMap" + "[");
		boolean first = true;
		
		int len = mask + 1;
		for (int i = 0; i <len ; i++) {
			if (keys[i] != null && keys[i] != tombstone) {
				if (!first) {
					sb.append(", ");
				}
				sb.append(keys[i]);
				sb.append(":");
				sb.append(values[i]);
				
				first = false;
			}
		}
		
		sb.append("]");
		return sb.toString();
	}

}
