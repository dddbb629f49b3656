/*
 * Handles FOTA requests one intent at a time on the IntentService worker thread. onHandleIntent
 * reads the request type and the ResultReceiver from the intent. It then starts a version or size
 * lookup through DeviceStubUtil, a download through DeviceSWDownload, or a copy through the remote
 * binder service. Results come back through the DeviceStubListener callbacks, which read the
 * fields set by the latest onHandleIntent. They reply through the sendMessage overloads, and
 * download progress goes out as a package-restricted broadcast.
 */
package com.samsung.accessory.beans.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.device.update.util.DeviceSWDownload;
import com.samsung.accessory.beansmgr.device.update.util.DeviceStubData;
import com.samsung.accessory.beansmgr.device.update.util.DeviceStubListener;
import com.samsung.accessory.beansmgr.device.update.util.DeviceStubUtil;

import java.util.Locale;

public class FOTAUpdateIntentService extends IntentService implements DeviceStubListener {
    private static final String TAG = "Beans_FOTAUpdateIntentService";

    /**
     * This is the extra key under which callers pass the ResultReceiver that receives every
     * sendMessage reply.
     */
    public static final String RESULT_MESSENGER = "FOTAUpdateIntentService.Messenger";
    public static final String REQUEST_TYPE = "requestType";
    public static final String RESULT_DATA = "resultData";

    /**
     * onGetDeviceVersion reads this to decide whether the returned stub data answers a version
     * request or a size request.
     */
    private int mCurrentRequestType;
    /**
     * This is only replaced when the intent carries extras, so an intent without extras keeps the
     * receiver from an earlier intent.
     */
    private ResultReceiver mReceiver = null;

    private Context mContext = null;
    /**
     * This is created only by a download request; until then sendBroadcastMessage sends nothing.
     */
    private Intent mProgressBroadcastIntent;
    /**
     * This is a snapshot of Util.getFOTAStatus taken for each intent; here it is only logged when
     * a download succeeds.
     */
    private int mFOTANotificationProcessState;

    public FOTAUpdateIntentService() {
        super(FOTAUpdateIntentService.class.getName());
        // With redelivery on, if the process dies before onHandleIntent returns, the system
        // restarts the service and delivers the last intent again.
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This context is the one sendBroadcastMessage later broadcasts through.
        mContext = ApplicationClass.getContext();
        Log.i(TAG, "FOTAUpdateIntentService is started!!");
        if(intent == null) {
            return;
        }
        // A missing request type reads as 0, matches no case, and is logged as unknown.
        mCurrentRequestType = intent.getIntExtra(REQUEST_TYPE, 0);

        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            mReceiver = intent.getParcelableExtra(RESULT_MESSENGER);
        }
        else{
            Log.i(TAG, "bundle is null");
        }

        // This chain only logs the request; the switch below does the work.
        Log.d(TAG, String.format(Locale.US,"mCurrentRequestType - 0x%X", mCurrentRequestType));
        if(mCurrentRequestType == Request_Type.REQUEST_DEVICE_SW_SIZE) {
            Log.d(TAG, "REQUEST_DEVICE_SW_SIZE");
        } else if(mCurrentRequestType == Request_Type.REQUEST_DEVICE_SW_VERSION) {
            Log.d(TAG, "REQUEST_DEVICE_SW_VERSION");
        }else if(mCurrentRequestType == Request_Type.REQUEST_DEVICE_SW_DOWNLOAD) {
            Log.d(TAG, "REQUEST_DEVICE_SW_DOWNLOAD");
        }else if(mCurrentRequestType == Request_Type.REQUEST_DEVICE_SW_DOWNLOADING) {
            Log.d(TAG, "REQUEST_DEVICE_SW_DOWNLOADING");
        }else if(mCurrentRequestType == Request_Type.REQUEST_DEVICE_SW_COPYING) {
            Log.d(TAG, "REQUEST_DEVICE_SW_COPYING");
        }

        mFOTANotificationProcessState = Util.getFOTAStatus();

        switch (mCurrentRequestType){
            case Request_Type.REQUEST_DEVICE_SW_VERSION:
            case Request_Type.REQUEST_DEVICE_SW_SIZE:
                // Version and size requests start the same lookup; onGetDeviceVersion tells them
                // apart through mCurrentRequestType.
                DeviceStubUtil.checkLatestDeviceVersionInfo(FOTAUpdateIntentService.this);
                break;
            case Request_Type.REQUEST_DEVICE_SW_DOWNLOAD:
                String url = Util.getLatestSWVersionDownloadUrl();
                Log.d(TAG, "url: "+url);

                // The intent is built before the URL check so that the empty-URL branch can still
                // broadcast progress -1.
                mProgressBroadcastIntent = new Intent("com.samsung.accessory.beans.service.action.FOTA_PROGRESS_DOWNLOADING");
                if(!"".equals(url)) {
                    DeviceSWDownload deviceSWDownload = new DeviceSWDownload();
                    deviceSWDownload.setUrl(url);
                    deviceSWDownload.setListener(this);
                    // run() is called directly rather than on a new Thread, so the download starts
                    // on this service's worker thread.
                    deviceSWDownload.run();
                }else{
                    Log.d(TAG, "sendBroadcast - progress: -1, url is not vaild!!");
                    sendBroadcastMessage(-1);
                }
                break;
            case Request_Type.REQUEST_DEVICE_SW_DOWNLOADING:
            // These requests are accepted and logged but start no work.
            case Request_Type.REQUEST_DEVICE_SW_COPYING:
                break;
            case Request_Type.REQUEST_DEVICE_SW_COPY:
                // When no remote service is bound, the copy request does nothing and sends no
                // reply.
                IBTRemoteService serviceBinder = ApplicationClass.getRemoteService();
                if(serviceBinder != null) {
                    try {
                        String path = DeviceStubUtil.getFOTABinaryPath();
                        String file = DeviceStubUtil.getFOTABinaryName();
                        // This reads the size that onGetDeviceSwSize stored. The (int) cast keeps
                        // only the low 32 bits, so sizes above 2,147,483,647 bytes reach fotaSend
                        // changed.
                        long fileSize = Util.getLatestSWVersionDownloadSize();
                        Log.d(TAG, "fotaSend: "+path+" , "+file+" , "+fileSize);
                        serviceBinder.fotaSend(path,
                                file, (int) fileSize);
                    }catch (RemoteException re){
                        re.printStackTrace();
                    }
                }
                break;
            default:
                Log.d(TAG, "Unknown Request_Type - "+mCurrentRequestType);
                break;
        }

        Log.i(TAG, "FOTAUpdateIntentService is finished!!");
    }

    /**
     * Each overload stores its value under RESULT_DATA with its own Bundle type (String[], long or
     * int), so the receiver must read it with the matching getter.
     */
    private boolean sendMessage(int responseType, String[] filePath){
        Bundle bundle = new Bundle();
        bundle.putStringArray(RESULT_DATA , filePath);
        if(mReceiver != null){
            mReceiver.send(responseType,bundle);
        }else {
            Log.d(TAG, "mReceiver is null");
        }
        return true;
    }

    private boolean sendMessage(int responseType, long fileSize){
        Bundle bundle = new Bundle();
        bundle.putLong(RESULT_DATA , fileSize);
        if(mReceiver != null){
            mReceiver.send(responseType,bundle);
        }else {
            Log.d(TAG, "mReceiver is null");
        }
        return true;
    }

    private boolean sendMessage(int responseType, int value){
        Bundle bundle = new Bundle();
        bundle.putInt(RESULT_DATA , value);
        if(mReceiver != null){
            mReceiver.send(responseType,bundle);
        }else {
            Log.d(TAG, "mReceiver is null");
        }
        return true;
    }

    private void sendBroadcastMessage(int progress){
        // The same intent object is reused, so each call overwrites fota_progress. setPackage
        // limits delivery to the com.samsung.accessory.beansmgr package.
        if(mProgressBroadcastIntent != null){
            mProgressBroadcastIntent.putExtra("fota_progress", progress);
            mProgressBroadcastIntent.setPackage("com.samsung.accessory.beansmgr");
            mContext.sendBroadcast(mProgressBroadcastIntent);
        }
    }

    /**
     * These are the values callers put under REQUEST_TYPE; SIZE and VERSION share one lookup, and
     * COPY is the only one that uses the remote binder.
     */
    public interface Request_Type{

        int REQUEST_DEVICE_SW_SIZE              = 0xF001;
        int REQUEST_DEVICE_SW_VERSION           = 0xF002;
        int REQUEST_DEVICE_SW_DOWNLOAD          = 0xF003;
        int REQUEST_DEVICE_SW_DOWNLOADING		= 0xF004;
        int REQUEST_DEVICE_SW_COPY              = 0xF005;
        int REQUEST_DEVICE_SW_COPYING		    = 0xF006;
    }

    /**
     * RESPONSE_OK and RESPONSE_FAIL also serve as the int payload inside other responses, for
     * example RESPONSE_DEVICE_SW_VERSION carrying RESPONSE_FAIL.
     */
    public interface Response_Type{

        int RESPONSE_OK                      = 0xF011;
        int RESPONSE_FAIL                    = 0xF012;
        int RESPONSE_DEVICE_SW_SIZE			 = 0xF013;
        int RESPONSE_DEVICE_SW_VERSION		 = 0xF014;
        int RESPONSE_DEVICE_SW_DOWNLOAD_DONE = 0xF016;
        int RESPONSE_DEVICE_SW_DOWNLOAD_FAIL = 0xF017;
        int RESPONSE_DEVICE_SW_COPY_FAIL	 = 0xF018;
        int RESPONSE_DEVICE_SW_UPDATE_CONTENT = 0xF015;
    }

    /**
     * The lifecycle overrides from here on only delegate to IntentService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void setIntentRedelivery(boolean enabled) {
        super.setIntentRedelivery(enabled);
    }

    @Override
    public void onGetDeviceVersion(DeviceStubData deviceStubData) {
        Log.d(TAG, String.format(Locale.US,"<<onGetDeviceVersion>> mCurrentRequestType: 0x%X", mCurrentRequestType));

        switch (mCurrentRequestType){
            case Request_Type.REQUEST_DEVICE_SW_VERSION:

                String newDeviceSwVersion = deviceStubData.getSWVersion();
                String storedCurServerVersion = Util.getCurDeviceSWVersionInfoInServer();
                String storedServerVersion = Util.getLatestDeviceSWVersionInfo();
                Log.d(TAG, "newDeviceSwVersion: "+newDeviceSwVersion+" , storedServerVersion: "+storedServerVersion+" , storedCurServerVersion: "+storedCurServerVersion);
                // The "intentionally closed" flag is cleared whenever the server version differs
                // from the one last seen; the new value is then stored so the next comparison is
                // made against it.
                if(!newDeviceSwVersion.equals(storedCurServerVersion)){
                    Util.setFOTAProcessIsIntentionallyClosed(false);
                    Log.d(TAG, "Current FOTA version from server is different from saved FOTA version from preference.");
                }
                Util.setCurDeviceSWVersionInfoInServer(newDeviceSwVersion);

                // The reply starts as OK. It becomes FAIL when isLatestDeviceSWUpdated is false.
                // It also becomes FAIL when the stored server version is non-empty,
                // isLatestSWVersion(stored, new) is false and the DNS setting is true; all three
                // must hold.
                int responseCode = Response_Type.RESPONSE_OK;
                if(DeviceStubUtil.isLatestDeviceSWUpdated(newDeviceSwVersion)){
                    if(!"".equals(storedServerVersion)
                            && !DeviceStubUtil.isLatestSWVersion(storedServerVersion, newDeviceSwVersion)
                            && Util.getHomeSwUpdateDNSValue()){
                        Log.i(TAG, "FOTA Binary info that you're having is up to date");
                        responseCode = Response_Type.RESPONSE_FAIL;
                    }
                }else {
                    responseCode = Response_Type.RESPONSE_FAIL;
                }

                sendMessage(Response_Type.RESPONSE_DEVICE_SW_VERSION, responseCode);
                break;
            case Request_Type.REQUEST_DEVICE_SW_SIZE:
                String downloadURL = deviceStubData.getDownloadURL();
                Log.d(TAG, "downloadUrl: "+downloadURL);

                // The URL is stored before the extension check, so it is kept even when the check
                // below rejects the binary.
                Util.setLatestSWVersionDownloadUrl(downloadURL);

                // The extension comes from the binary name, not the URL: "x.bin" splits to
                // ["x","bin"] and passes, while a name with no dot yields the whole name and fails
                // unless it is exactly "bin".
                String[] urlArray = DeviceStubUtil.getFOTABinaryName().split("\\.");
                if(urlArray.length > 0) {
                    String extension = urlArray[urlArray.length-1];
                    Log.d(TAG, "extension: "+extension);

                    if(!("bin".equals(extension))){
                        sendMessage(Response_Type.RESPONSE_DEVICE_SW_DOWNLOAD_FAIL, Response_Type.RESPONSE_FAIL);
                        // This break leaves the switch, so the description is not stored and no
                        // size lookup starts.
                        break;
                    }
                }

                Util.setLatestSWVersionDownloadDescription(deviceStubData.getDescription());
                // An empty URL makes no size request and reports size 0 at once.
                if(!downloadURL.isEmpty()){
                    DeviceStubUtil.checkLatestDeviceBinarySize(FOTAUpdateIntentService.this, downloadURL);
                }else {
                    sendMessage(Response_Type.RESPONSE_DEVICE_SW_SIZE, 0L);
                }
                break;
            default:
                Log.d(TAG, "Unknown Request_Type");
                break;
        }
    }

    @Override
    public void onCheckDeviceVersionFailed() {
        Log.d(TAG, "<<onCheckDeviceVersionFailed>>");
        // A failed lookup is always reported as a version reply, even when the request was for
        // size.
        sendMessage(Response_Type.RESPONSE_DEVICE_SW_VERSION, Response_Type.RESPONSE_FAIL);
    }

    @Override
    public void onDownloadDeviceSwFail() {
        Log.d(TAG, "<<onDownloadDeviceSwFail>>");
        Log.d(TAG, "sendBroadcast - progress: -1, download is failed");
        // A failure is signalled twice: progress -1 for broadcast listeners and a DOWNLOAD_FAIL
        // reply for the ResultReceiver.
        sendBroadcastMessage(-1);
        sendMessage(Response_Type.RESPONSE_DEVICE_SW_DOWNLOAD_FAIL, Response_Type.RESPONSE_FAIL);
    }

    @Override
    public void onDownloadDeviceSwSuccess(String path, String file, long fileSize) {
        Log.d(TAG, "<<onDownloadDeviceSwSuccess>>");
        Log.d(TAG, String.format(Locale.US, "mFOTANotificationProcessState: 0x%X", mFOTANotificationProcessState));
        // The reply is a two-element array: index 0 is the directory and index 1 is the file name.
        String[] pathInfo = {path, file};
        sendMessage(Response_Type.RESPONSE_DEVICE_SW_DOWNLOAD_DONE, pathInfo);
    }

    @Override
    public void onGetDeviceSwSize(long fileSize) {
        Log.d(TAG, "<<onGetDeviceSwSize>> size: "+fileSize);
        // Only a positive size is stored for the later copy request; zero or a negative size
        // replies 0 and leaves any earlier stored size in place.
        if(fileSize > 0){
            Util.setLatestSWVersionDownloadSize(fileSize);
            sendMessage(Response_Type.RESPONSE_DEVICE_SW_SIZE, fileSize);
        }else {
            sendMessage(Response_Type.RESPONSE_DEVICE_SW_SIZE, 0L);
        }
    }

    @Override
    public void onCheckDeviceSwSizeFailed() {
        Log.d(TAG, "<<onCheckDeviceSwSizeFailed>>");
        // A failed size check is reported the same way as an empty URL, as size 0.
        sendMessage(Response_Type.RESPONSE_DEVICE_SW_SIZE, 0L);
    }

    @Override
    public void onUpdateDownloadingProgress(int progress) {
        Log.d(TAG, "<<onUpdateDownloadingProgress>> - "+progress+"%");
        // Each progress step reuses the download intent, which is a no-op unless a download
        // request created it.
        sendBroadcastMessage(progress);
    }

}
