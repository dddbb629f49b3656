// Stand-in for the device maker's health-connectivity SDK session base (not served): keeps the client
// sessions and their listeners by session id.
package com.samsung.android.sdk.healthconnectivity;

import com.samsung.android.sdk.healthconnectivity.privileged.core.ClientSession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class HealthConnectivitySession {

    public interface SessionListener {
        void onConnected(String sessionId);

        void onDisConnected(String sessionId);
    }

    protected final Map<String, ClientSession> mClientSessionMap = new ConcurrentHashMap<>();
    private final Map<String, SessionListener> mSessionListenerMap = new ConcurrentHashMap<>();

    protected HealthConnectivitySession(String name) {
    }

    protected abstract void onConnected(String sessionId, String from);

    protected abstract void onDisConnected(String sessionId, String from);

    /** Sent through the health service, to a session that it holds open. */
    protected boolean sendData(String sessionId, int messageId, byte[] payload) {
        return ClientSession.get(sessionId) != null;
    }

    protected boolean isSessionId(String sessionId) {
        return sessionId != null && mClientSessionMap.containsKey(sessionId);
    }

    protected ClientSession getSession(String sessionId) {
        return mClientSessionMap.get(sessionId);
    }

    protected void putSession(String sessionId, ClientSession session) {
        mClientSessionMap.put(sessionId, session);
    }

    protected void removeSession(String sessionId) {
        mClientSessionMap.remove(sessionId);
    }

    protected ClientSession getClientSession(String packageName) {
        for (ClientSession session : mClientSessionMap.values()) {
            if (session.getPackageName().equals(packageName)) {
                return session;
            }
        }
        return null;
    }

    protected String getSessionId(String packageName) {
        ClientSession session = getClientSession(packageName);
        return session == null ? null : session.getSessionId();
    }

    protected SessionListener getSessionListener(String sessionId) {
        return mSessionListenerMap.get(sessionId);
    }

    protected void putSessionListener(String sessionId, SessionListener listener) {
        mSessionListenerMap.put(sessionId, listener);
    }

    protected void removeSessionListener(String sessionId) {
        mSessionListenerMap.remove(sessionId);
    }
}
