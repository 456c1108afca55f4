/*
 * Insertion-ordered set bounded like IMLRUMap. add trims the oldest elements once the size exceeds
 * maxCount, and an element that is added again moves to the tail.
 */
package com.alibaba.mobileim.utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;


public class IMLRUSet<K> extends LinkedHashSet<K>{
  private static final long serialVersionUID = 4253792603344937207L;
  private int maxCount = 30;
  
  public IMLRUSet(int max){
    maxCount = max;
  }

  @Override
  public synchronized boolean add(K key){
    // when over the limit, drops the oldest elements plus a quarter of the limit
    if(size() > maxCount){
      Iterator<K> iterator;
      iterator = this.iterator();
      // With maxCount 8 and size 9, 2 + 1 = 3 of the oldest elements are removed.
      int removeCount = maxCount/4 + size() - maxCount;
      ArrayList<K> list = new ArrayList<K>();
      int idx = 0;
      if(iterator != null){
        while(iterator.hasNext()){
          if(++idx <= removeCount){
            list.add(iterator.next());
          }else{
            break;
          }
        }
        
        for(Object k : list){
          remove(k);
        }
      }
    }
    // Removing first moves a duplicate to the tail, so super.add returns true even for an element
    // that was already present.
    if (contains(key)) {
      remove(key);
    }
    return super.add(key);
  }
}
