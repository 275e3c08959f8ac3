/*
 * Holds observers in a CopyOnWriteArrayList, so each loop walks a snapshot. An observer may add or
 * remove itself during the loop without a ConcurrentModificationException, and the change shows in
 * the next loop.
 */
package app.browser.core.content.model.util;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observers that may add or remove themselves while being notified.
 */
public class ObserverList<E> implements Iterable<E> {
    private final List<E> observers = new CopyOnWriteArrayList<>();

    public boolean addObserver(E observer) {
        // Null and duplicates are refused with false, so each observer is notified at most once
        // per loop.
        if (observer == null || observers.contains(observer)) {
            return false;
        }
        return observers.add(observer);
    }

    public boolean removeObserver(E observer) {
        return observers.remove(observer);
    }

    @Override
    public Iterator<E> iterator() {
        return observers.iterator();
    }
}
