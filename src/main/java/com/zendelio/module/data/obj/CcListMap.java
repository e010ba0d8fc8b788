/*
 * Maps each key to a list of distinct values and iterates over all values key by key. put skips a
 * pair already present, and remove, removeValue and the iterator's remove drop a key once its list
 * becomes empty. get, values, keyset and entrySet hand out the live internal collections, so
 * changes made through them bypass these rules.
 */
package com.zendelio.module.data.obj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class CcListMap<K, V> implements Iterable<V> {
	HashMap<K, ArrayList<V>> mHashMap = new HashMap<K, ArrayList<V>>();

	/**
	 * The duplicate check uses equals within this key's list only; the same value may still sit
	 * under other keys.
	 */
	public void put(K key, V value) {
		if (contains(key, value))
			return;

		ArrayList<V> list;
		if (mHashMap.containsKey(key))
			list = mHashMap.get(key);
		else {
			list = new ArrayList<V>();
			mHashMap.put(key, list);
		}
		list.add(value);
	}

	/**
	 * Values are added one at a time, so duplicates inside the list or already stored are dropped,
	 * and an empty list creates no key.
	 */
	public void put(K key, ArrayList<V> list) {
		for (V value : list) {
			put(key, value);
		}
	}

	public void putAll(CcListMap<K, V> arrayMap) {
		for (K key : arrayMap.keyset()) {
			ArrayList<V> list = arrayMap.get(key);
			put(key, list);
		}
	}

	public void removeKey(K key) {
		mHashMap.remove(key);
	}

	/**
	 * Removes the value from every key's list and drops keys left empty; removing through the key
	 * iterator avoids a ConcurrentModificationException.
	 */
	public void removeValue(V value) {
		for (Iterator<K> iterator = mHashMap.keySet().iterator(); iterator.hasNext();) {
			K key = iterator.next();
			ArrayList<V> list = mHashMap.get(key);
			list.remove(value);
			if (list.size() == 0)
				iterator.remove();
		}
	}

	public void remove(K key, V value) {
		if (mHashMap.containsKey(key)) {
			ArrayList<V> list = mHashMap.get(key);
			list.remove(value);

			if (list.size() == 0)
				mHashMap.remove(key);
		}
	}

	public int keySize() {
		return mHashMap.size();
	}

	/**
	 * Sums the list sizes, e.g. {a:[1,2], b:[3]} gives 3 while keySize gives 2.
	 */
	public int valueSize() {
		int size = 0;
		for (Iterator<K> iterator = mHashMap.keySet().iterator(); iterator.hasNext();) {
			K key = iterator.next();
			ArrayList<V> list = mHashMap.get(key);
			size += list.size();
		}
		return size;
	}

	public boolean containsKey(K key) {
		return mHashMap.containsKey(key);
	}

	public boolean containsValue(V value) {
		boolean result = false;
		for (Iterator<K> iterator = mHashMap.keySet().iterator(); iterator.hasNext();) {
			K key = iterator.next();
			ArrayList<V> list = mHashMap.get(key);
			if (list.contains(value)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean contains(K key, V value) {
		if (!mHashMap.containsKey(key))
			return false;
		return mHashMap.get(key).contains(value);
	}

	@Override
	public Iterator<V> iterator() {
		// The iterator keeps the current key and the index of the next value in its list; when
		// that list is used up, next moves to the following key and restarts at index 0.
		return new Iterator<V>() {
			Iterator<K> mIterator = mHashMap.keySet().iterator();
			K mKey;
			int mNextIndex = 0;

			@Override
			public boolean hasNext() {
				if ((mKey != null) && mHashMap.containsKey(mKey) && (mNextIndex < mHashMap.get(mKey).size()))
					return true;

				// hasNext있을 때 next 수행 안한 상태에서 내부 변경이 있을 경우 수행되지 않을 수 있음
				return mIterator.hasNext();
			}

			@Override
			public V next() {
				if (!hasNext())
					throw new NoSuchElementException();

				// On the first call mKey is still null, so unless null is itself a key the first
				// key is fetched here.
				if (!mHashMap.containsKey(mKey) || (mNextIndex >= mHashMap.get(mKey).size())) {
					mKey = mIterator.next();
					mNextIndex = 0;
				}

				ArrayList<V> valueList = mHashMap.get(mKey);
				if (mNextIndex < valueList.size())
					return valueList.get(mNextIndex++);
				else
					throw new NoSuchElementException();
			}

			@Override
			public void remove() {
				// iterator 제거 시 value도 제거함
				if (mKey == null) return;
				if (mHashMap.containsKey(mKey)) {
					// next left mNextIndex one past the returned value, so it is stepped back to
					// that value's index, e.g. after returning x from [x, y] the index goes from 1
					// to 0, x is removed and the next call returns y.
					mHashMap.get(mKey).remove(--mNextIndex);
					// As in remove(key, value), a key whose list is emptied is dropped.
					if (mHashMap.get(mKey).isEmpty()) mIterator.remove();
				}
			}
		};
	}

	public ArrayList<V> get(K key) {
		return mHashMap.get(key);
	}

	public Collection<ArrayList<V>> values() {
		return mHashMap.values();
	}

	public void clear() {
		mHashMap.clear();
	}

	public boolean isEmpty() {
		return mHashMap.isEmpty();
	}

	public Set<K> keyset() {
		return mHashMap.keySet();
	}

	public Set<Map.Entry<K, ArrayList<V>>> entrySet() {
		return mHashMap.entrySet();
	}
	
	@Override
	public int hashCode() {
		return mHashMap.hashCode();
	}

	@Override
	public String toString() {
		return mHashMap.toString();
	}
}
