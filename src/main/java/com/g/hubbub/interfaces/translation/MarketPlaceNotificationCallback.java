/*
 * Success and failure callbacks for translating a marketplace order notification, carried as a
 * title, a body and an order id.
 */
package com.g.hubbub.interfaces.translation;

import android.content.Context;

public interface MarketPlaceNotificationCallback {
    void OnMarketPlaceOrderTranslated(Context context, String title, String body, int orderId);

    void OnMarketPlaceOrderTranslationFailed(Context context, String title, String body, int orderId);
}
