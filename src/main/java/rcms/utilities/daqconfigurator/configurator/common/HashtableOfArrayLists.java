/*
 * A multimap on an insertion-ordered LinkedHashMap that keeps a growable list of values per key.
 * Each adding method appends to the list already stored under a key, or puts a new list when the
 * key is first seen.
 */
package rcms.utilities.daqconfigurator.configurator.common;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Hashtable to store list of resources for each resource type
 *
 */
public class HashtableOfArrayLists<K, E> extends LinkedHashMap<K, ArrayList<E>> {

    private static final long serialVersionUID = 3910089619911128406L;

    /**
     * Merges another multimap. A key new to this map gets its own copy of the other map's list, so
     * later additions to either list do not show up in the other.
     */
    public void addAll(HashtableOfArrayLists<K, E> hash) {
        for (Iterator<K> iterator = hash.keySet().iterator(); iterator
                .hasNext();) {
            K element = iterator.next();
            if (this.containsKey(element)) {
                this.get(element).addAll(hash.get(element));
            } else {
                ArrayList<E> list = new ArrayList<E>();
                list.addAll(hash.get(element));
                this.put(element, list);
            }
        }
    }

    public void addListElement(K key, E element) {
        if (this.containsKey(key)) {
            this.get(key).add(element);
        } else {
            ArrayList<E> list = new ArrayList<E>();
            list.add(element);
            this.put(key, list);
        }
    }

    /**
     * Adds the single value held under each Hashtable key. For example, merging {a=x} into {a=[y]}
     * gives {a=[y, x]}.
     */
    public void addAll(Hashtable<K, E> hash) {
        for (Iterator<K> iterator = hash.keySet().iterator(); iterator
                .hasNext();) {
            K element = iterator.next();
            if (this.containsKey(element)) {
                this.get(element).add(hash.get(element));
            } else {
                ArrayList<E> list = new ArrayList<E>();
                list.add(hash.get(element));
                this.put(element, list);
            }
        }
    }

}
