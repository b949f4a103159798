package de.daldavik.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * An observable class offering backwards and forwards functions for providing
 * memory of actions.
 *
 * @param <T> the type managed by the history
 */
public class History<T> extends Observable {

    /**
     * index -1 means nothing is selected. After add, forward and backward it points into the list.
     */
    private List<T> list = new ArrayList<>(2);
    private int index = -1;

    @Override
    public void notifyObservers() {
        // Observable skips notification unless changed is set, so every call marks the change
        // first.
        this.setChanged();
        super.notifyObservers();
    }

    /**
     * removes everything from the history
     */
    public void clear() {
        getList().clear();
        setIndex(-1);
        notifyObservers();
    }

    /**
     * gets the current element
     *
     * @return the element at current position
     */
    public T get() {
        return (!beforeFirst()) && (!afterLast()) ? getList().get(getIndex()) : null;
    }

    /**
     * adds an element to the list
     *
     * @param t
     */
    public void add(T t) {
        T o = getIndex() >= 0 ? get() : null;
        // t must not be null, since equals is called on it. An element equal to the current one is
        // not added again.
        if (!t.equals(o)) {
            // Adding after going back drops the forward entries: [a,b,c] at index 0, add d gives
            // [a,d] at index 1.
            if (getIndex() < getList().size() - 1) {
                for (int i = getList().size() - 1; i > getIndex(); i--) {
                    getList().remove(i);
                }
            }
            getList().add(t);
            setIndex(getIndex() + 1);
            notifyObservers();
        }

    }

    /**
     * moves the history forward e.g, reversing backward steps into
     * chronological order.
     *
     * @return the forward element or null (if there is none)
     */
    public T forward() {
        if (getIndex() < getList().size() - 1) {
            setIndex(getIndex() + 1);
        }
        // Observers are notified even when the index did not move.
        notifyObservers();
        return get();
    }

    /**
     * moves the history backward e.g, reversing forward steps into
     * chronological order.
     *
     * @return the backward element or null (if there is none)
     */
    public T backward() {
        // Stops at 0, so backward never returns to the empty -1 state.
        if (getIndex() > 0) {
            setIndex(getIndex() - 1);
        }
        notifyObservers();
        return get();
    }

    public boolean atFirst() {
        return getIndex() == 0;
    }

    public boolean beforeFirst() {
        return getIndex() < 0;
    }

    public boolean atLast() {
        return getIndex() == getList().size() - 1;
    }

    public boolean afterLast() {
        return getIndex() >= getList().size();
    }

    /**
     * The list that is in use by the history.
     *
     * @return
     */
    public List<T> getList() {
        return list;
    }

    /**
     * sets a special list for the history.
     *
     * @param list
     */
    protected void setList(List<T> list) {
        this.list = list;
    }

    /**
     * gets the current position of the history
     *
     * @return
     */
    protected int getIndex() {
        return index;
    }

    /**
     * sets the current position of the history
     *
     * @param index
     */
    protected void setIndex(int index) {
        this.index = index;
    }

}
