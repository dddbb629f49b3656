/*
 * Manages client sessions between apps and a remote health service through one shared instance,
 * keyed by package name and session ID in maps inherited from HealthConnectivitySession. The
 * public openSession overloads validate arguments and the caller, then openSessionInternal either
 * reuses the package's existing session or asks the IService for a new one and registers the app's
 * listeners on it. Connect and disconnect events from the service reach callbackSessionListener,
 * which maps the package to a session ID and forwards to onConnected or onDisConnected.
 * closeSession notifies the session, tells the service, then drops the local entries.
 */
package com.samsung.android.sdk.healthconnectivity;

import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.sdk.healthconnectivity.privileged.core.CallbackSessionListener;
import com.samsung.android.sdk.healthconnectivity.privileged.core.ClientSession;
import com.samsung.android.sdk.healthconnectivity.privileged.core.IService;

import java.util.Map;

public class HealthConnectivityApplicationSession extends HealthConnectivitySession {
    /**
     * The one shared object; the constructor is private, so every static method and both listeners
     * work on this instance and its session maps.
     */
    static HealthConnectivityApplicationSession instance = new HealthConnectivityApplicationSession();

    /**
     * Handed to service.openSession as the remote callback; it receives package names, not session
     * IDs, and converts them before forwarding to the shared instance with the tag "[callback]".
     */
    private CallbackSessionListener callbackSessionListener = new CallbackSessionListener.Stub() {
        @Override
        public final void onConnected(String packageName) throws RemoteException {
            String sessionId = getSessionId(packageName);
            // If no session ID is known for the package, the event is only logged and dropped.
            if (sessionId != null) {
                instance.onConnected(sessionId, "[callback]");
            } else {
                Log.e("[HealthConnectivity]", "HealthConnectivityApplicationSession >> mCallbackSessionListener onConnected(), but sessionId is null, package name : " + packageName);
            }
        }

        @Override
        public final void onDisConnected(String packageName) throws RemoteException {
            String sessionId = getSessionId(packageName);

            if (sessionId != null) {
                // The client session is fetched and destroyed first, while it can still be looked
                // up by ID, because onDisConnected may then call removeSession for that same ID.
                ClientSession session = getSession(sessionId);
                if (session != null) {
                    session.onDestroy();
                }
                instance.onDisConnected(sessionId, "[callback]");
            } else {
                Log.e("[HealthConnectivity]", "HealthConnectivityApplicationSession >> mCallbackSessionListener onDisConnected(), but sessionId is null, package name : " + packageName);
            }
        }
    };

    /**
     * Internal listener attached to each session opened in openSessionInternal, kept apart from
     * the app's own listener, which is stored through putSessionListener.
     */
    private HealthConnectivitySession.SessionListener sessionListener = new HealthConnectivityApplicationSession$2();

    private HealthConnectivityApplicationSession() {
        super("HealthConnectivityApplicationSession");
    }

    protected static HealthConnectivityApplicationSession getInstance() {
        return instance;
    }

    /**
     * Runs the disconnect path for every tracked session when the service connection is lost: each
     * session is destroyed, then reported through onDisConnected with the tag "[service
     * disconnect]".
     */
    protected void serviceDisconnected() {
        for (Map.Entry<String, ClientSession> entry : mClientSessionMap.entrySet()) {
            Log.d("[HealthConnectivity]", "HealthConnectivityApplicationSession >>  serviceDisconnected value=" + entry.getValue());
            ClientSession session = getSession(entry.getKey());
            if (session != null) {
                session.onDestroy();
            }
            onDisConnected(entry.getKey(), "[service disconnect]");
        }
    }

    @Override
    protected void onConnected(String sessionId, String from) {
        Log.d("[HealthConnectivity]", "HealthConnectivityApplicationSession >> " + from + " session onConnected(), session ID : " + sessionId);
        // Only a session that still has an app listener is reported; otherwise the event is just
        // logged.
        SessionListener listener = getSessionListener(sessionId);
        if (listener != null) {
            listener.onConnected(sessionId);
        } else {
            Log.d("[HealthConnectivity]", "HealthConnectivityApplicationSession >> session listener is null.");
        }
    }

    @Override
    protected void onDisConnected(String sessionId, String from) {
        Log.d("[HealthConnectivity]", "HealthConnectivityApplicationSession >> " + from + " session onDisConnected(), session ID : " + sessionId);
        // The app listener is told first, then the listener and session entries are removed; when
        // no listener is registered nothing is removed, so the session entry stays in place.
        SessionListener listener = getSessionListener(sessionId);
        if (listener != null) {
            listener.onDisConnected(sessionId);
            removeSessionListener(sessionId);
            removeSession(sessionId);
        } else {
            Log.d("[HealthConnectivity]", "HealthConnectivityApplicationSession >> session listener is null.");
        }
    }

    @Override
    protected boolean sendData(String sessionId, int messageId, byte[] payload) {
        return super.sendData(sessionId, messageId, payload);
    }

    @Override
    protected boolean isSessionId(String sessionId) {
        return super.isSessionId(sessionId);
    }

    /**
     * Checks run in a fixed order: null package name, then any null listener, then the caller
     * check, which throws RemoteException instead of returning false. No device listener is taken
     * here, so null is passed for it. Like every openSession overload and closeSession, it is
     * static synchronized, so these calls run one at a time on the class lock.
     */
    public static synchronized boolean openSession(String packageName, SessionListener listener, HealthConnectivityCapability.CapabilityListener capListener, HealthConnectivityMessage.MessageListener msgListener) throws RemoteException, IllegalArgumentException, IllegalStateException {
        Log.d("[HealthConnectivity]", "HealthConnectivityApplicationSession >> openSession(session, capability)");
        if (packageName == null) {
            throw new IllegalArgumentException("packageName is null.");
        } else if (capListener == null || listener == null || msgListener == null) {
            throw new IllegalArgumentException("listener is null.");
        } else if (HealthConnectivityConnection.isValidCaller()) {
            return openSessionInternal(packageName, listener, capListener, null, msgListener);
        } else {
            throw new RemoteException("invalid caller");
        }
    }

    /**
     * Same checks as the form above, but it also requires a device listener and passes it on to
     * openSessionInternal.
     */
    public static synchronized boolean openSession(String packageName, SessionListener listener, HealthConnectivityCapability.CapabilityListener capListener, HealthConnectivityDevice.DeviceListener deviceListener, HealthConnectivityMessage.MessageListener msgListener) throws RemoteException, IllegalArgumentException, IllegalStateException {
        Log.d("[HealthConnectivity]", "HealthConnectivityApplicationSession >> openSession(session, capability, device)");
        if (packageName == null) {
            throw new IllegalArgumentException("packageName is null.");
        } else if (capListener == null || listener == null || deviceListener == null || msgListener == null) {
            throw new IllegalArgumentException("listener is null.");
        } else if (HealthConnectivityConnection.isValidCaller()) {
            return openSessionInternal(packageName, listener, capListener, deviceListener, msgListener);
        } else {
            throw new RemoteException("invalid caller");
        }
    }

    @Deprecated
    public static synchronized boolean openSession(String packageName, SessionListener listener, HealthConnectivityCapability.CapabilityListener capListener) throws RemoteException, IllegalArgumentException, IllegalStateException {
        Log.d("[HealthConnectivity]", "HealthConnectivityApplicationSession >> openSession(session, capability)");
        if (packageName == null) {
            throw new IllegalArgumentException("packageName is null.");
        } else if (capListener == null || listener == null) {
            throw new IllegalArgumentException("listener is null.");
        } else if (HealthConnectivityConnection.isValidCaller()) {
            return openSessionInternal(packageName, listener, capListener, null, null);
        } else {
            throw new RemoteException("invalid caller");
        }
    }

    @Deprecated
    public static synchronized boolean openSession(String packageName, SessionListener listener, HealthConnectivityCapability.CapabilityListener capListener, HealthConnectivityDevice.DeviceListener deviceListener) throws RemoteException, IllegalArgumentException, IllegalStateException {
        Log.d("[HealthConnectivity]", "HealthConnectivityApplicationSession >> openSession(session, capability, device)");
        if (packageName == null) {
            throw new IllegalArgumentException("packageName is null.");
        } else if (capListener == null || listener == null || deviceListener == null) {
            throw new IllegalArgumentException("listener is null.");
        } else if (HealthConnectivityConnection.isValidCaller()) {
            return openSessionInternal(packageName, listener, capListener, deviceListener, null);
        } else {
            throw new RemoteException("invalid caller");
        }
    }

    /**
     * Returns false when the service interface is missing or the service hands back no session,
     * and true when a session is reused or newly registered. A RemoteException from the service is
     * rethrown as a new RemoteException built from its text only.
     */
    private static boolean openSessionInternal(String packageName, SessionListener listener, HealthConnectivityCapability.CapabilityListener capListener, HealthConnectivityDevice.DeviceListener deviceListener, HealthConnectivityMessage.MessageListener msgListener) throws RemoteException, IllegalArgumentException {
        boolean result = false;
        IService service = HealthConnectivityConnection.getInstance().getInterface();
        String uuid = HealthConnectivityConnection.getInstance().mLibraryUuid;

        if (service == null) {
            Log.e("[HealthConnectivity]", "HealthConnectivityApplicationSession >> interface is null");
            return false;
        } else {
            // One session per package: if one exists and still has an app listener, it is reused
            // by sending message 105 and reporting onConnected again, and the listeners passed in
            // this time are not registered.
            ClientSession exist = instance.getClientSession(packageName);
            if (exist != null) {
                Log.w("[HealthConnectivity]", "HealthConnectivityApplicationSession >> Client session already exist, package name : " + packageName);

                SessionListener sessionListener = HealthConnectivityApplicationSession.getInstance().getSessionListener(exist.getSessionId());
                if (sessionListener != null) {
                    instance.sendData(exist.getSessionId(), 105,
                            "Timer update".getBytes());

                    sessionListener.onConnected(exist.getSessionId());
                    result = true;
                    return result;
                } else {
                    // An existing session without a listener is closed first, and a fresh one is
                    // opened below. closeSession is also synchronized on the class, which works
                    // here because Java monitors are reentrant.
                    closeSession(packageName);
                    Log.w("[HealthConnectivity]", "HealthConnectivityApplicationSession >> session listener was not found.");
                }
            }

            ClientSession session;
            try {
                // The WEARABLE_MANAGER category name sent here is the same one closeSession passes
                // to service.closeSession, so the two calls refer to the same kind of session.
                session = service.openSession(134,
                        uuid, packageName, SessionCategory.WEARABLE_MANAGER.name(), instance.callbackSessionListener);
            } catch (RemoteException e) {
                throw new RemoteException(e.toString());
            }

            if (session == null) {
                Log.e("[HealthConnectivity]", "HealthConnectivityApplicationSession >> Response success from samsung health. but Session is null.");
            } else {
                // Every listener and both map entries are set before notifySessionListener runs,
                // so the session and its app listener are already stored under this session ID
                // when it is called.
                instance.putSessionListener(session.getSessionId(), listener);
                session.setSessionListener(instance.sessionListener);
                session.setCapabilityListener(capListener);
                session.setDeviceListener(deviceListener);
                session.setMessageListener(msgListener);
                instance.putSession(session.getSessionId(), session);
                session.notifySessionListener();
                // Passes the server library version reported by the new session to the
                // connection's caller check.
                HealthConnectivityConnection.getInstance().requestCallerCheck(session.getServerLibVersion());
                result = true;
            }
            return result;
        }
    }

    /**
     * Message 103 is sent over the session before the service is asked to close it, while the
     * session still exists. Local entries are removed afterwards even when the service interface
     * is null, but not when the service call throws, since the rethrow skips the removal.
     */
    public static synchronized void closeSession(String packageName) throws RemoteException {
        Log.d("[HealthConnectivity]", "HealthConnectivityApplicationSession >> closeSession(), package name : " + packageName);
        ClientSession client = instance.getClientSession(packageName);
        if (client == null) {
            Log.w("[HealthConnectivity]", "HealthConnectivityApplicationSession >> closeSession(), ClientSession is null, package name : " + packageName);
        } else {
            String sessionId = client.getSessionId();
            instance.sendData(sessionId, 103, "[SAMSUNG_HEALTH_WEARABLE] SESSION CLOSED".getBytes());
            try {
                IService service = HealthConnectivityConnection.getInstance().getInterface();
                if (service != null) {
                    service.closeSession(packageName, SessionCategory.WEARABLE_MANAGER.name());
                } else {
                    Log.w("[HealthConnectivity]", "HealthConnectivityApplicationSession >> closeSession(), iService is null, package name : " + packageName);
                }
            } catch (RemoteException e) {
                throw new RemoteException(e.toString());
            }
            instance.removeSession(sessionId);
            instance.removeSessionListener(sessionId);
        }
    }
}
