/*
 * Adapter callback that keeps the order list fragment, so row actions such as recipient removal
 * can reach it.
 */
package app.orders.history;

import app.tracking.list.OrderWaitingAdapter;

public class OrderActionListenerImpl implements OrderWaitingAdapter.OrderWaitingCallback {

    public final OrderListFragment fragment;

    public OrderActionListenerImpl(OrderListFragment fragment) {
        this.fragment = fragment;
    }
}
