package com.bytedance.common.utility.collection;

/** ListenerCollection under its short name: a = add, b = remove, c = size. */
public class d<E> extends ListenerCollection<E> {

    public void a(E listener) {
        add(listener);
    }

    public void b(E listener) {
        remove(listener);
    }

    public int c() {
        return size();
    }
}
