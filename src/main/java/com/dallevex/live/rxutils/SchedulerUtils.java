package com.dallevex.live.rxutils;

import ap.a_2;

import co.l_2;
import co.q_2;
import co.r_2;

public class SchedulerUtils {

    public static <T> r_2<T, T> io() {
        return new r_2<T, T>() {
            @Override
            public q_2<T> a(l_2<T> upstream) {
                // Both subscribeOn and observeOn take a_2.b(), so downstream handlers run on what
                // a_2.b() returns.
                return upstream.subscribeOn(a_2.b()).observeOn(a_2.b());
            }
        };
    }

    public static <T> r_2<T, T> io2main() {
        return new r_2<T, T>() {
            @Override
            public q_2<T> a(l_2<T> upstream) {
                return upstream.subscribeOn(a_2.b()).
                        observeOn(fo.a_2.a());
            }
        };
    }

    /**
     * Builds exactly the same chain as io2main().
     */
    public static <T> r_2<T, T> net() {
        return new r_2<T, T>() {
            @Override
            public q_2<T> a(l_2<T> upstream) {
                return upstream.subscribeOn(a_2.b()).
                        observeOn(fo.a_2.a());
            }
        };
    }

    /**
     * There is no observeOn step, so downstream runs on whichever thread upstream emits from.
     */
    public static <T> r_2<T, T> ioio() {
        return new r_2<T, T>() {
            @Override
            public q_2<T> a(l_2<T> upstream) {
                return upstream.subscribeOn(a_2.b());
            }
        };
    }
}
