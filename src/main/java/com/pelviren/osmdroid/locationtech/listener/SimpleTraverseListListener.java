package com.pelviren.osmdroid.locationtech.listener;

/**
 * Visitor of a nested list. Override onTraverse(T) when the element alone is needed, or
 * onTraverse(T, int[]) for its index path too; by default the latter calls the former.
 */
public abstract class SimpleTraverseListListener<T> {

    public void onTraverse(T t) {
    }

    public void onTraverse(T t, int[] index) {
        onTraverse(t);
    }
}
