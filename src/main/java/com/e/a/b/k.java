/*
 * Runnable that may call c.b.a when c.c_3.c() is true, then passes c.a, c.b.d() and a new b_2
 * built from a and b to c.d_3.a.
 */
package com.e.a.b;

class k implements Runnable {

    final com.e.a.b.a.b_2.a_2 a;
    final Throwable b;
    final i c;

    k(i loader, com.e.a.b.a.b_2.a_2 request, Throwable failure) {
        this.c = loader;
        this.a = request;
        this.b = failure;
    }

    @Override
    public void run() {
        if (c.c_3.c()) {
            c.b.a(c.c_3.c(c.i.a));
        }
        c.d_3.a(c.a, c.b.d(), new com.e.a.b.a.b_2(a, b));
    }
}
