package com.qihoo.wargame.uimodule.main.me.message;

import fp.t_2;

import qp.l_2;

import app.util.m_2;

/**
 * Shared stateless callback for the indicator's selected index.
 */
public final class OnIndexSelectedListener extends m_2 implements l_2 {
    public static final OnIndexSelectedListener INSTANCE = new OnIndexSelectedListener();

    public OnIndexSelectedListener() {
        super(1);
    }

    /**
     * The argument must be a Number, otherwise the cast throws. It returns t_2.a after delegating.
     */
    @Override
    public Object invoke(Object o) {
        this.invoke(((Number)o).intValue());
        return t_2.a;
    }

    // The selected tab index needs no handling here.
    public final void invoke(int index) {
    }
}
