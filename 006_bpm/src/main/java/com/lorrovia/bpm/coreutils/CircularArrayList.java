package com.lorrovia.bpm.coreutils;

import java.util.AbstractList;

/**
 * A list of bounded size: once it holds its capacity, each add drops the oldest element.
 * Index 0 is the oldest element kept. The methods are synchronized, since the admin
 * application shares one instance through the servlet context.
 */
public class CircularArrayList extends AbstractList {

    private final Object[] items;
    private int start = 0;
    private int size = 0;

    public CircularArrayList(int capacity) {
        items = new Object[capacity];
    }

    public synchronized Object get(int index) {
        if (index < 0 || index >= size)
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        return items[(start + index) % items.length];
    }

    public synchronized int size() {
        return size;
    }

    public synchronized boolean add(Object o) {
        if (size < items.length) {
            items[(start + size) % items.length] = o;
            size++;
        } else {
            items[start] = o;
            start = (start + 1) % items.length;
        }
        modCount++;
        return true;
    }
}
