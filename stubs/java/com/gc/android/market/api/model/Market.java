// Stand-in for the unofficial market API library's message types (not on Maven Central), with the
// members its caller uses; no store answers here (see MarketSession).
package com.gc.android.market.api.model;

public final class Market {

    public static class RequestContext {
        private String mAndroidId;

        public RequestContext setAndroidId(String androidId) {
            mAndroidId = androidId;
            return this;
        }
    }

    public static class ResponseContext {
    }

    public static class AppsRequest {
        private final Builder mBuilder;

        private AppsRequest(Builder builder) {
            mBuilder = builder;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private String mAppId;
            private int mStartIndex;
            private int mEntriesCount;
            private boolean mWithExtendedInfo;

            public Builder setAppId(String appId) {
                mAppId = appId;
                return this;
            }

            public Builder setStartIndex(int startIndex) {
                mStartIndex = startIndex;
                return this;
            }

            public Builder setEntriesCount(int entriesCount) {
                mEntriesCount = entriesCount;
                return this;
            }

            public Builder setWithExtendedInfo(boolean withExtendedInfo) {
                mWithExtendedInfo = withExtendedInfo;
                return this;
            }

            public AppsRequest build() {
                return new AppsRequest(this);
            }
        }
    }

    public static class AppsResponse {
        public int getAppCount() {
            return 0;
        }

        public App getApp(int index) {
            throw new IndexOutOfBoundsException("no app " + index);
        }
    }

    public static class App {
        /**
         * These getters give null or 0, unlike the library's protobuf-generated messages, whose
         * string getters give an empty string for an unset field; no response here holds an app.
         */
        public String getTitle() { return null; }
        public String getCreator() { return null; }
        public String getPackageName() { return null; }
        public String getVersion() { return null; }
        public int getVersionCode() { return 0; }
    }
}
