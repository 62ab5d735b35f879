package com.bytedance.common.utility.collection;

/** ListenerCollection under its short name: a = add (no argument: clear), b = remove (no argument: isEmpty), c = size. */
public class d<E> extends ListenerCollection<E> {

    public void a(E listener) {
        add(listener);
    }

    public void b(E listener) {
        remove(listener);
    }

    public void a() {
        clear();
    }

    public boolean b() {
        return isEmpty();
    }

    public int c() {
        return size();
    }
}
