/*
 * Holds lookup state for one order: its id, a counter and a flag for whether the lookup has ended.
 * A new instance starts at count zero with the flag false, and every setter replaces its value
 * without checks.
 */
package com.melredor.sdk;

public class OrderFind {
    private String morderId;
    private int mcount;
    private boolean endFind;
    public OrderFind(String orderId) {
        morderId = orderId;
        mcount = 0;
        endFind = false;
    }

    public void setOrderId(String orderId) {
        morderId = orderId;
    }

    public String getOrderId() {
        return morderId;
    }

    public void setCount(int count) {
        mcount = count;
    }

    public int getCount() {
        return mcount;
    }

    /**
     * The boolean given here is stored in the same field that getPayState returns.
     */
    public void setPayState(boolean state) {
        endFind = state;
    }

    public boolean getPayState() {
        return endFind;
    }
}
