/*
 * Insertion-ordered map used as a bounded recency list. get re-inserts a key to move it to the
 * end, and put trims the oldest keys once the size exceeds maxCount (default 30). The overridden
 * get, put, clear and remove are synchronized.
 */
package com.alibaba.mobileim.utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class IMLRUMap<K, V> extends LinkedHashMap<K, V> {

  private static final long serialVersionUID = 281711306317157895L;
  private int maxCount = 30;
  
  public IMLRUMap() {
      super();
  }

  public IMLRUMap(int maxCount) {
      super();
      this.maxCount = maxCount;
  }

  @Override
  public synchronized V get(Object key) {
    V value = null;
    if (containsKey(key)) {
      // Removing and then putting moves the key to the tail, since LinkedHashMap keeps insertion
      // order; that put may also trim.
      put((K) key, remove(key));
      value = super.get(key);
    }
    return value;
  }

  @SuppressWarnings("unchecked")
  @Override
  public synchronized V put(K key, V value) {
    // when over the limit, drops the oldest entries plus a quarter of the limit
    if (size() > maxCount) {
      Iterator<K> iterator = keySet().iterator();
      // The check runs before insertion, so the map can reach maxCount + 1 entries. With maxCount
      // 30 and size 31, 7 + 1 = 8 keys go, leaving 23 before the new entry.
      int removeCount = maxCount/4 + size() - maxCount;
      // Keys are collected first and removed afterwards, because removing through the map while
      // iterating its key set would throw ConcurrentModificationException.
      ArrayList list = new ArrayList();
      K mapKey = null;
      int idx = 0;
      if (iterator != null) {
        while (iterator.hasNext()) {
          if (++idx <= removeCount) {
            mapKey = iterator.next();
            list.add(mapKey);
          }else{
            break;
          }
        }
        Iterator i = list.iterator();
        while(i.hasNext()){
          Object k = i.next();
          remove(k);
        }
      }
    }
    // Removing first makes a re-put key move to the tail, which a plain put would not do.
    if (containsKey(key)) {
      remove(key);
    }
    return super.put(key, value);
  }
  
  @Override
  public synchronized void clear() {
    super.clear();
  }
  
  @Override
  public synchronized V remove(Object key) {
    return super.remove(key);
  }
  
  public void setMaxCount(int max){
      maxCount = max;
  }
}
