package com.pribedex.datatools.dependencies.util;

import java.util.HashMap;

/**
 * This class simulates access to a bidirectional map.
 * Access is guaranteed to be maintained in both forward (C1 to C2) and backward (C2 to C1) directions.
 * Note that values must be unique inside each type (C1 and C2)
 * 
 *
 */
public final class BidirectionalMap<C1, C2> {

    /**
     * Invariant: forwardMap maps k to v exactly when backwardMap maps v to k, so both maps always
     * have the same size.
     */
    private HashMap<C1, C2> forwardMap;
    private HashMap<C2, C1> backwardMap;

    /**
     * BidirectionalMap constructor.
     */
    public BidirectionalMap() {
        forwardMap = new HashMap<C1, C2>();
        backwardMap = new HashMap<C2, C1>();
    }

    /**
     * Clear the bidirectional maps.
     */
    public void clear() {
        forwardMap.clear();
        backwardMap.clear();
    }

    public boolean containsForwardKey(C1 key) {
        return forwardMap.containsKey(key);
    }
    
    public boolean containsBackwardKey(C2 key) {
        return backwardMap.containsKey(key);
    }
    
    /**
     * Puts the mapping <C1, C2> in the bidirectional maps in case of a mapping has already been done for
     * either key or value it is invalidated and replaced by the new one.
     * 
     * @param key The C1 part of the mapping. ie <C1, C2>
     * @param value The C2 part of the maping. ie <C1, C2>
     */
    public void put(C1 key, C2 value) {
        // Nulls are rejected because a null result from get or remove is taken to mean "no
        // mapping" in the logic below.
        if (key == null || value == null)
            throw new IllegalArgumentException("Null parameter!"); //$NON-NLS-1$
        
        // Stale pairs on both sides are removed first. For example, with a->1 and b->2, put(a, 2)
        // drops b from forwardMap and 1 from backwardMap, leaving only a->2 and 2->a.
        C1 oldKey = backwardMap.get(value);
        C2 oldValue = forwardMap.get(key);
        if (oldKey != null) {
            forwardMap.remove(oldKey);
        }
        if (oldValue != null) {
            backwardMap.remove(oldValue);
        }
        
        // Both inserts happen after the cleanup, so neither map keeps an entry pointing at a
        // replaced partner.
        forwardMap.put(key, value);
        backwardMap.put(value, key);
    }
    
    /**
     * Retrieves the value for a given key in the forward direction. ie value is from C2 and key is from C1
     * 
     * @param key The key (ie an object from C1).
     * @return The value. ie an object from C2. Null if the key is no longer in the bidirectional map.
     */
    public C2 getForward(C1 key) {
        return forwardMap.get(key);
    }
    
    /**
     * Retrieves the key for a given value, in the backward direction. ie value is from C2 and key is from C1
     * 
     * @param value The value (ie an object from C2).
     * @return The key. ie an object from C1. Null if the value is no longer in the bidirectional map.
     */
    public C1 getBackward(C2 value) {
        return backwardMap.get(value);
    }
    
    /**
     * Removes the mapping for the given key. If the key is not found does nothing.
     * 
     * @param key The key (ie an object from C1).
     */
    public void removeForward(C1 key) {
        // Removing the partner entry keeps the two maps mirror images of each other.
        C2 oldValue = forwardMap.remove(key);
        if (oldValue != null) {
            backwardMap.remove(oldValue);
        }
    }
    
    /**
     * Removes the mapping for the given value. If the value is not found does nothing.
     * 
     * @param value The value (ie an object from C2)
     */
    public void removeBackward(C2 value) {
        C1 oldKey = backwardMap.remove(value);
        if (oldKey != null) {
            forwardMap.remove(oldKey);
        }
    }
}
