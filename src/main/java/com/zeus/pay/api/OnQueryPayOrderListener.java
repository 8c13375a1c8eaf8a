/*
 * Result of a query for orders: either the list of orders, or a failure code with a message.
 */
package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

import java.util.List;

public interface OnQueryPayOrderListener {
    void onQuerySuccess(List<PayOrderInfo> orders);

    void onQueryFailed(int code, String msg);
}
