// Stand-in for the unofficial market API library (not on Maven Central): the store can't be reached
// here, so login is refused and no request is ever answered.
package com.gc.android.market.api;

import com.gc.android.market.api.model.Market;

public class MarketSession {

    public interface Callback<T> {
        void onResult(Market.ResponseContext context, T response);
    }

    private final Market.RequestContext mContext = new Market.RequestContext();

    public void login(String email, String password) {
        throw new RuntimeException("login refused: the store can't be reached");
    }

    public Market.RequestContext getContext() {
        return mContext;
    }

    public void append(Market.AppsRequest request, Callback<Market.AppsResponse> callback) {
        throw new IllegalStateException("not logged in");
    }

    public void flush() {
        throw new IllegalStateException("not logged in");
    }
}
