/*
 * Turns marketing push messages into notification content that the app can show. messageReceived
 * parses the nested JSON payload and its key=value "extra" lines, and stores mId, mType and ttl in
 * static fields. It then starts DownloadContentTask, which saves the zip under
 * files/ppmt_contents. onPostExecute unzips it into a folder named by download time, writes the id
 * into its text.txt, and calls setPpmtContentList, which prunes expired folders, rebuilds the
 * shared PpmtList (at most five entries) and notifies the listener. Expiry times, consent flags
 * and the push token all live in the "ppmt_pref" SharedPreferences file.
 */
package com.samsung.accessory.beansmgr.activity.peppermint;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.accessory.beans.pushhandler.RegistrationIntentService;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.android.sdk.ppmt.Ppmt;
import com.samsung.android.sdk.ppmt.PpmtData;
import com.samsung.android.sdk.ppmt.common.FileIOUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import rentevik.RenteVikUtil;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PepperMintManager {

    private static final String TAG = "Beans_" + PepperMintManager.class.getSimpleName();
    /**
     * Folder under getFilesDir() that holds the downloaded zip and one subfolder per download,
     * named by its time in milliseconds.
     */
    private static final String PPMT = "ppmt_contents";

    /**
     * Each type name is used three ways: as the zip base name, as the unpacked folder name and as
     * the switch key that contentsParser reads.
     */
    public final static String TYPE_NOTI_BIG_TEXT = "NOTI_BIG_TEXT";
    public final static String TYPE_NOTI_IMAGE_ONLY = "NOTI_IMAGE_ONLY";
    public final static String TYPE_NOTI_BANNER_IMAGE = "NOTI_BANNER_IMAGE";
    public final static String TYPE_NOTI_BANNER_BIGTEXT = "NOTI_BANNER_BIGTEXT";
    public final static String TYPE_NOTI_VIEWFLIPPER = "NOTI_VIEWFLIPPER";
    /**
     * synchronizedList makes single calls thread-safe, but callers that iterate the list from
     * getPpmtList must still lock on it themselves.
     */
    private static List<IPpmtContents> PpmtList = Collections.synchronizedList(new ArrayList<IPpmtContents>());
    private static ArrayList<IPpmtContents> mFinalList = new ArrayList<>();
    /**
     * Single listener, replaced by each setPpmtListener call; while it is null, rebuilds notify
     * nobody.
     */
    private static PpmtListener ppmtListener = null;
    /**
     * Set by each messageReceived and copied by the next DownloadContentTask when it is
     * constructed, so a later message cannot change an earlier task's value.
     */
    private static String ttl = null;

    /**
     * Payload nesting: "userdata" holds marketingType, ttl, the "st" object (codes e and f) and
     * the "contents" object (download url "type1"). A missing key gives "" from putJSon, so
     * reparsing it throws JSONException and the whole message is dropped.
     */
    public static void messageReceived(Context context, Intent intent) {
        String data = intent.getStringExtra("ppmt");

        try {
            JSONObject json_data = new JSONObject(data);

            String extraData = putJSon(json_data, "extra");
            // Must run before the task is created below, because mId, which the task receives,
            // comes from these extra lines.
            extraParsing(extraData);

            String userData = putJSon(json_data, "userdata");

            LOGD("userdata :" + userData);

            JSONObject JsonUserData = new JSONObject(userData);
            String marketingType = putJSon(JsonUserData, "marketingType");
            // For example, "x,y" stores "y", and a value with no comma stores null.
            ttl = setTTL(putJSon(JsonUserData, "ttl"));
            String st = putJSon(JsonUserData, "st");
            String siteValue = putJSon(JsonUserData, "contents");
            LOGD("contents :" + siteValue);

            JSONObject JsonSite = new JSONObject(siteValue);
            String url = putJSon(JsonSite, "type1");

            JSONObject JsonSt = new JSONObject(st);
            String type = putJSon(JsonSt, "e");

            LOGD("type1 :" + url);
            String ui = putJSon(JsonSt, "f");

            // Only marketingType "1" starts a download; any other value just leaves the parsed
            // static fields updated.
            if ("1".equals(marketingType)) {
                // The three arguments arrive in doInBackground as sUrl[0], sUrl[1] and sUrl[2], in
                // this order.
                new DownloadContentTask(context, mId).execute(url, type, ui);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the "id" field of appPath/txt/text.txt and keeps the file's other fields; if the
     * file is absent, nothing happens.
     */
    public static void saveIdToTextFile(String appPath, String id) {
        String path = appPath + File.separator + "txt" + File.separator + "text.txt";
        if (new File(path).exists()) {
            FileWriter fstream = null;
            BufferedWriter out = null;
            JSONObject jsonObj;
            try {
                String jsonTxt = FileIOUtils.readTextFile(path);
                jsonObj = new JSONObject(jsonTxt);
                // An empty id is stored as "0"; a real id is also reported through the log event
                // before it is written.
                if (TextUtils.isEmpty(id)) {
                    LOGD("saveIdToTextFile() id value is empty set to default, path : " + appPath);
                    id = "0";
                } else {
                    new GsimLoggerUtil.Builder("IT19G").setExtra(id).buildAndSend();
                }
                jsonObj.put("id", id);
                LOGD("saveIdToTextFile() put id value to JsonObject : " + jsonObj);

                // FileWriter truncates the file here, so the full JSON text is written back in one
                // piece.
                fstream = new FileWriter(path);
                out = new BufferedWriter(fstream);
                out.write(jsonObj.toString());
                LOGD("saveIdToTextFile() work is completed");

            } catch (JSONException | IOException e) {
                LOGD("saveIdToTextFile() failed JSON or IO exception, it is unexpected situation");
                e.printStackTrace();
            } finally {
                // out is closed first so its buffered text is flushed into fstream before fstream
                // is closed.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (fstream != null) {
                    try {
                        fstream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * removeContents runs first, pruning expired folders and clearing the list, so the list is
     * rebuilt from what is left on disk.
     */
    public static void setPpmtContentList(Context context, String id) {
        removeContents(context);
        File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + PPMT);
        if (file.exists()) {
            File[] dir = file.listFiles();
            // Timestamp folders are sorted newest first, and so are the type folders inside each
            // one, so the five-entry cap in contentsParser keeps the newest content.
            Arrays.sort(dir, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (int i = 0; i < dir.length; i++) {
                LOGD("Dir Name : " + dir[i].getName());
                File[] list = dir[i].listFiles();
                Arrays.sort(list, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                for (File fileChildDir : list) {
                    LOGD("Dir Name :" + fileChildDir.getName());
                    // Folder names that match no type, such as "NONE", are skipped; each match
                    // passes the path root/timestamp/type.
                    switch (fileChildDir.getName()) {
                        case TYPE_NOTI_BIG_TEXT:
                            contentsParser(context, file.getAbsolutePath() + File.separator
                                            + dir[i].getName()
                                            + File.separator + fileChildDir.getName(),
                                    TYPE_NOTI_BIG_TEXT);
                            break;
                        case TYPE_NOTI_IMAGE_ONLY:
                            contentsParser(context, file.getAbsolutePath() + File.separator
                                            + dir[i].getName()
                                            + File.separator + fileChildDir.getName(),
                                    TYPE_NOTI_IMAGE_ONLY);
                            break;
                        case TYPE_NOTI_BANNER_IMAGE:
                            contentsParser(context, file.getAbsolutePath() + File.separator
                                            + dir[i].getName()
                                            + File.separator + fileChildDir.getName(),
                                    TYPE_NOTI_BANNER_IMAGE);
                            break;
                        case TYPE_NOTI_BANNER_BIGTEXT:
                            contentsParser(context, file.getAbsolutePath() + File.separator
                                            + dir[i].getName()
                                            + File.separator + fileChildDir.getName(),
                                    TYPE_NOTI_BANNER_BIGTEXT);
                            break;
                        case TYPE_NOTI_VIEWFLIPPER:
                            contentsParser(context,
                                    file.getAbsolutePath() + File.separator + dir[i].getName()
                                            + File.separator + fileChildDir.getName(),
                                    TYPE_NOTI_VIEWFLIPPER);
                            break;
                    }
                }
            }
            // The listener is told after every rebuild, even one that added nothing, and gets the
            // id of the download that triggered it.
            if (ppmtListener != null) {
                ppmtListener.messageReceived(id);
            }
        }
    }

    /**
     * Appends one unpacked folder without pruning or clearing the list; unlike setPpmtContentList,
     * it passes "" to the listener, and it does so even when the type matches no case.
     */
    public static void addPpmtContentList(Context context, String path, String type) {
        File file = new File(path);
        if (file.exists()) {
            switch (type) {
                case TYPE_NOTI_BIG_TEXT:
                    contentsParser(context, path, TYPE_NOTI_BIG_TEXT);
                    break;
                case TYPE_NOTI_IMAGE_ONLY:
                    contentsParser(context, path, TYPE_NOTI_IMAGE_ONLY);
                    break;
                case TYPE_NOTI_BANNER_IMAGE:
                    contentsParser(context, path, TYPE_NOTI_BANNER_IMAGE);
                    break;
                case TYPE_NOTI_BANNER_BIGTEXT:
                    contentsParser(context, path, TYPE_NOTI_BANNER_BIGTEXT);
                    break;
                case TYPE_NOTI_VIEWFLIPPER:
                    contentsParser(context, path, TYPE_NOTI_VIEWFLIPPER);
                    break;
            }

            if (ppmtListener != null) {
                ppmtListener.messageReceived("");
            }
        }
    }

    /**
     * Returns the shared list itself, so later rebuilds and any changes a caller makes are visible
     * on both sides.
     */
    public static List<IPpmtContents> getPpmtList() {
        LOGD("getPpmtList size :" + PpmtList.size());
        return PpmtList;
    }

    public static int getPpmtListSize() {
        int size = 0;
        if (PpmtList != null) {
            size = PpmtList.size();
        }
        LOGD("getPpmtListSize() :" + size);
        return size;
    }

    /**
     * Expects path/img/ for images and path/txt/text.txt for the JSON text; without text.txt
     * nothing is added.
     */
    public static void contentsParser(Context context, String path, String type) {
        String txt = path + File.separator + "txt" + File.separator + "text.txt";
        String img = path + File.separator + "img" + File.separator;
        String banner = null;
        String bigPicture = null;
        String pkg = null;
        // Each image file listed fills the next of the four flipper slots, in the order listFiles
        // returns them.
        String[] flipper = new String[4];
        int j = 0;
        File imgFile = new File(img);

        if (imgFile.exists()) {
            File[] imgList = imgFile.listFiles();
            String bigPictureName = null;
            String bannerName = null;
            if (imgList != null) {
                for (File fileChildDir : imgList) {
                    // Only the latest file whose name starts with "bigPicture" or "banner" is
                    // remembered, and the paths below are recomputed after every file, so they use
                    // the names seen by the end of the loop.
                    if (fileChildDir.getName().startsWith("bigPicture")) {
                        bigPictureName = fileChildDir.getName();
                    } else if (fileChildDir.getName().startsWith("banner")) {
                        bannerName = fileChildDir.getName();
                    }
                    switch (type) {
                        case TYPE_NOTI_BIG_TEXT:
                            break;
                        case TYPE_NOTI_IMAGE_ONLY:
                            bigPicture = img + bigPictureName;
                            break;
                        case TYPE_NOTI_BANNER_IMAGE:
                            banner = img + bannerName;
                            bigPicture = img + bigPictureName;
                            break;
                        case TYPE_NOTI_BANNER_BIGTEXT:
                            banner = img + bannerName;
                            bigPicture = img + bigPictureName;
                            break;
                        // Flipper content takes every file in img regardless of its name, unlike
                        // the other types.
                        case TYPE_NOTI_VIEWFLIPPER:
                            flipper[j] = img + fileChildDir.getName();
                            j++;
                            break;
                    }
                }
            }
        }

        if (new File(txt).exists()) {
            try {
                String jsonTxt = FileIOUtils.readTextFile(txt);
                JSONObject json = new JSONObject(jsonTxt);
                LOGD("jsonTxt : " + jsonTxt);
                // A missing "id" or "action" key throws here, and the entry is dropped through the
                // JSONException catch.
                JSONObject textResource = getTextResourceByLanguage(json);
                String id = json.getString("id");
                String title = putJSon(textResource, "contentTitle");
                String body = putJSon(textResource, "contentText");
                String ticker = putJSon(textResource, "ticker");

                JSONArray jsonArray = textResource.getJSONArray("action");
                String[] url = new String[jsonArray.length()];
                String[] urlType = new String[jsonArray.length()];
                // url and urlType stay index-aligned. For example, actions
                // [{type:app,pkg:p},{type:url,url:u}] give urlType ["app","url"], url [null,"u"]
                // and pkg "p". For intent or app actions, the last pkg seen wins.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    urlType[i] = putJSon(jsonObject, "type");
                    switch (urlType[i]) {
                        case "url":
                            url[i] = putJSon(jsonObject, "url");
                            break;
                        case "intent":
                        case "app":
                            pkg = putJSon(jsonObject, "pkg");
                            break;
                    }
                }

                IPpmtContents ppmt = new PpmtContents(title, body, ticker, pkg, type, urlType, url, bigPicture, banner, flipper, id);
                LOGD(ppmt.toString());
                // The entry is added only if no listed entry shares its first "url" action and
                // fewer than five are held.
                if (PpmtList != null && !isAlreadyExisted(ppmt) && PpmtList.size() < 5)
                    PpmtList.add(ppmt);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the block keyed by the current locale text, such as "ko_KR", and falls back to "en_US".
     * If neither exists, an empty object is returned and the caller's getJSONArray then fails.
     */
    private static JSONObject getTextResourceByLanguage(JSONObject json) {
        final String defaultLanguageCode = Locale.US.toString();
        final String currentLanguageCode = Locale.getDefault().toString();
        JSONObject textResource = new JSONObject();
        try {
            if (json.has(currentLanguageCode)) {
                textResource = json.getJSONObject(currentLanguageCode);
            } else {
                textResource = json.getJSONObject(defaultLanguageCode);
            }
        } catch (JSONException e) {
            LOGD(e.toString());
            LOGD("invalid text resource");
        } 
        return textResource;
    }

    /**
     * Reads newline-separated key=value lines; for example, "type=banner\nid=42" sets mType to
     * "banner" and mId to "42".
     */
    public static void extraParsing(String data) {
        LOGD("data :" + data);
        Scanner keyValue = new Scanner(data);
        // hasNext looks for a token, not a line, so trailing blank lines end the loop.
        while (keyValue.hasNext()) {
            String line = keyValue.nextLine();
            processLinebyLine(line);
        }
        keyValue.close();
    }

    /**
     * With "=" as the delimiter, the first token is the name and the second the value, so "a=b=c"
     * yields value "b". "id=" has no second token; the NoSuchElementException path then passes "",
     * which is ignored.
     */
    private static void processLinebyLine(String data) {
        String tempName = null;
        String tempValue = null;

        Scanner sc = new Scanner(data);
        sc.useDelimiter("=");

        if (sc.hasNext()) {
            try {
                tempName = sc.next();
                tempValue = sc.next();
                setValuesForParameters(tempName, tempValue);
                LOGD("name <" + tempName + "> :: value <" + tempValue + ">");

            } catch (NoSuchElementException e) {
                setValuesForParameters(tempName, "");
            }
        } else {
            Log.d("TAG", "Empty or invalid line. Unable to process.");
        }
    }

    /**
     * Defaults to "inapp" and is replaced only by a non-empty "type" value from the extra lines or
     * by setType.
     */
    private static String mType = "inapp";
    /**
     * Stays "" until an extra line sets it, and keeps an earlier message's id when a later message
     * has none.
     */
    private static String mId = "";

    /**
     * Names other than "type" and "id" are ignored, and empty values never overwrite a stored one.
     */
    private static void setValuesForParameters(String name, String value) {
        if (name.equals("type") && !value.equals("")) {
            mType = value;
        } else if (name.equals("id") && !value.equals("")) {
            mId = value;
        }
    }

    public static String getType() {
        return mType;
    }

    public static void setType(String type) {
        mType = type;
    }

    public static void setPpmtListener(PpmtListener listener) {
        ppmtListener = listener;
    }

    /**
     * path and fileName are set in doInBackground and read in onPostExecute, which AsyncTask runs
     * after the background work ends.
     */
    private static class DownloadContentTask extends AsyncTask<String, Integer, String> {

        private Context context;
        String path = null;
        String fileName = null;
        String type = null;
        String id = null;
        String ttl = PepperMintManager.ttl;

        public DownloadContentTask(Context context, String id) {
            this.context = context;
            this.id = id;
        }

        /**
         * Returns null on success or cancellation, and otherwise an error text; onPostExecute
         * treats any non-null result as a failure.
         */
        @Override
        protected String doInBackground(String... sUrl) {
            Thread.currentThread().setName("AST:DownloadContentTask");
            InputStream input = null;
            OutputStream output = null;
            HttpsURLConnection connection = null;

            try {
                URL url = new URL(sUrl[0]);
                // The cast limits downloads to https URLs; another scheme throws
                // ClassCastException, which is caught below and returned as text.
                connection = (HttpsURLConnection) url.openConnection();
                connection.connect();
                if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                input = connection.getInputStream();

                path = context.getFilesDir().getAbsolutePath() + File.separator + PPMT;
                File file = new File(path);
                if (!file.exists()) {
                    LOGD("entered and file not present");
                    boolean retval = file.mkdirs();
                    LOGD("make directory return value:: " + retval);
                }
                // Maps the codes (e, f) to a type: (4,1) big text, (2,1) image only, (2,2) banner
                // image, (4,2) banner big text, (5,3) flipper. For example, "2","2" saves
                // NOTI_BANNER_IMAGE.zip; a non-numeric code throws NumberFormatException, which
                // the catch below turns into a returned error.
                if (Integer.parseInt(sUrl[1]) == 4 && Integer.parseInt(sUrl[2]) == 1) {
                    fileName = TYPE_NOTI_BIG_TEXT;
                } else if (Integer.parseInt(sUrl[1]) == 2 && Integer.parseInt(sUrl[2]) == 1) {
                    fileName = TYPE_NOTI_IMAGE_ONLY;
                } else if (Integer.parseInt(sUrl[1]) == 2 && Integer.parseInt(sUrl[2]) == 2) {
                    fileName = TYPE_NOTI_BANNER_IMAGE;
                } else if (Integer.parseInt(sUrl[1]) == 4 && Integer.parseInt(sUrl[2]) == 2) {
                    fileName = TYPE_NOTI_BANNER_BIGTEXT;
                } else if (Integer.parseInt(sUrl[1]) == 5 && Integer.parseInt(sUrl[2]) == 3) {
                    fileName = TYPE_NOTI_VIEWFLIPPER;
                }
                // Unknown code pairs still download, as NONE.zip; the folder unpacked from it is
                // later ignored by setPpmtContentList's switch.
                if (fileName == null) fileName = "NONE";
                fileName = fileName + ".zip";
                output = new FileOutputStream(path + File.separator + fileName);
                // Copies in 4 KB chunks and checks for cancellation between them.
                byte data[] = new byte[4096];
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            LOGD("download Task onPostExecute()");
            if (result != null) {
                LOGD("FAILED:: " + result);
            } else {
                String zipFileName = fileName.substring(0, fileName.indexOf("."));
                long time = System.currentTimeMillis();
                String newPath = path + File.separator + time + File.separator + zipFileName;
                // The TTL is saved under the folder's time key before unzipping, so it is recorded
                // even if the unzip fails.
                saveTTL(context, String.valueOf(time), ttl);
                File file = new File(path + File.separator + fileName);
                if (FileIOUtils.unzip(path, fileName, newPath)) {
                    LOGD("success.");
                    // The id is written and the list rebuilt only after the zip is deleted, which
                    // keeps the zip out of the listing.
                    if (file.exists() && file.delete()) {
                        saveIdToTextFile(newPath, id);
                        setPpmtContentList(context, id);
                    }
                } else {
                    if (file.exists() && file.delete()) {
                        LOGD("fail.");
                    }
                }
            }
        }
    }

    public static String getId() {
        return mId;
    }

    /**
     * Returns "" for a missing key or any error, never null. Android's org.json coerces non-string
     * values to text, so nested objects come back as JSON text that callers reparse.
     */
    public static String putJSon(JSONObject json, String key) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * Sends three custom data keys: wearable connection and device check as "True"/"False" text,
     * and the connected model name with spaces removed (for example, "Left Ear 2" becomes
     * "LeftEar2"). A null name is sent as is.
     */
    public static void setCustomData(Context context, boolean w_connected) {

        String mModelName = Util.getDeviceAliasName(Util.getBTAddressPerf(context));

        if (mModelName != null) {
            mModelName = mModelName.replaceAll(" ", "");
        }
        LOGD("p_ConnectedModelName :" + mModelName);
        LOGD("p_WearableConnected :" + w_connected);

        PpmtData.Builder builder = new PpmtData.Builder();
        if (w_connected) {
            builder.setData("p_WearableConnected", "True");
        } else {
            builder.setData("p_WearableConnected", "False");
        }

        if (Util.isSamsungDevice()) {
            builder.setData("p_isSamsungDevice", "True");
        } else {
            builder.setData("p_isSamsungDevice", "False");
        }

        builder.setData("p_ConnectedModelName", mModelName);
        PpmtData ppmtData = builder.build();
        ppmtData.send(context);
    }

    /**
     * getTokenData defaults to "", so a missing token and an empty one both start the registration
     * service instead of passing a token to Ppmt.
     */
    public static void setToken(Context context) {
        String beansToken = PepperMintManager.getTokenData(context);
        LOGD("beans token :" + beansToken);
        if (beansToken == null || TextUtils.isEmpty(beansToken)) {
            Intent regIntent = new Intent(context, RegistrationIntentService.class);
            regIntent.setPackage(context.getPackageName());
            RenteVikUtil.startService(context, regIntent);

        } else {
            Ppmt.setPushToken(context, 2, beansToken);
        }
        LOGD("PPMT token :" + Ppmt.getPushToken(context));
    }

    /**
     * Deletes every entry whose name contains ".zip", drops expired timestamp folders with their
     * "key" and "key_id" pref entries, and then clears PpmtList.
     */
    private static void removeContents(Context context) {
        String root = context.getFilesDir().getAbsolutePath() + File.separator + PPMT;
        File file = new File(root);
        if (file.exists()) {

            File[] list = file.listFiles();

            Arrays.sort(list, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);

            for (int i = 0; i < list.length; i++) {
                if (list[i].getName().contains(".zip")) {
                    new File(root + File.separator + list[i].getName()).delete();
                }
            }

            SharedPreferences pref;

            // The stored ttl is compared as an absolute expiry time in epoch milliseconds. Folders
            // with no pref value are kept, including those whose ttl was null, because putString
            // with null removes the key.
            for (int i = 0; i < list.length; i++) {
                pref = context.getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                String key = list[i].getName();
                String value = pref.getString(key, null);

                LOGD("key : " + key);
                LOGD("expireTime : " + value + "  currentTime : " + System.currentTimeMillis());
                if (value != null) {
                    if (System.currentTimeMillis() > Long.parseLong(value)) {
                        LOGD("data expired");
                        DeleteDir(list[i].getPath());
                        editor.remove(key);
                        editor.remove(key + "_id");
                        editor.apply();

                    } else {
                        LOGD("data didn't expired");
                    }
                }
            }
        }
        if (PpmtList != null && PpmtList.size() >= 1) {
            PpmtList.clear();
        }
    }

    /**
     * Keeps the second comma-separated part: "a,b,c" gives "b", while "a" or "" gives null.
     */
    private static String setTTL(String str) {
        String[] parts = str.split(",");
        String part1 = parts[0];
        return parts.length > 1 ? parts[1] : null;
    }

    /**
     * The key is the download time in milliseconds as text, matching the name of the content
     * folder, which is how removeContents finds it.
     */
    private static void saveTTL(Context context, String key, String ttl) {
        SharedPreferences pref = context.getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, ttl);
        editor.apply();
        LOGD("TTL : " + ttl + ", key : " + key);
    }

    /**
     * Depth-first: children are deleted before their folder, because File.delete fails on a
     * non-empty directory.
     */
    private static void DeleteDir(String path) {
        File file = new File(path);

        if (file.exists()) {
            File[] childFileList = file.listFiles();
            if (childFileList != null) {
                for (File childFile : childFileList) {

                    if (childFile.isDirectory()) {
                        DeleteDir(childFile.getAbsolutePath()); //재귀적
                    } else {
                        childFile.delete();
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Returns true until setMarketingAgree has been called once, whatever the answer was.
     */
    public static boolean canShowPopup(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE);
        boolean state = pref.getBoolean("ischeck", false);
        LOGD("canShowPopup() : " + state);

        return (!state);
    }

    /**
     * Records the choice and marks the question as asked, then passes the choice to Ppmt.
     */
    public static void setMarketingAgree(Context context, boolean state) {
        SharedPreferences pref = context.getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("marketing_agree", state);
        editor.putBoolean("ischeck", true);
        editor.apply();
        Ppmt.setMktPushAgreement(context, state);
    }

    /**
     * Returns false when no choice has been recorded.
     */
    public static boolean getMarketingAgree(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE);
        boolean state = pref.getBoolean("marketing_agree", false);
        return state;
    }

    public static void setTokenData(Context context, String data) {
        SharedPreferences pref = context.getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("tokendata", data);
        editor.apply();
    }
    /**
     * Returns "" rather than null when no token is stored.
     */
    public static String getTokenData(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE);
        return pref.getString("tokendata", "");
    }

    /**
     * True only when app equals this app's own package name.
     */
    public static boolean isPluginupdatecase(Context context, String app) {
        boolean result = context.getPackageName().equals(app);
        LOGD("isPluginupdatecase(" + app + ") = " + result);

        return (result);
    }

    /**
     * Only logs the state.
     */
    public static void makeToast(Context context, boolean state) {
        LOGD("makeToast() " + state);
    }

    /**
     * Compares only the first "url" action of each entry. A new entry with no url action has url1
     * "" and is never treated as a duplicate. For example, if the list holds [app, url u], a new
     * [url u] returns true.
     */
    private static boolean isAlreadyExisted(IPpmtContents ppmt) {
        String url1 = "", url2 = "";
        for (int n = 0; n < ppmt.getUrl().length; n++) {
            if (ppmt.getUrlType()[n].equals("url")) {
                url1 = ppmt.getUrl()[n];
                break;
            }
        }
        if (PpmtList != null) {
            for (int i = 0; i < PpmtList.size(); i++) {
                url2 = "";
                for (int j = 0; j < PpmtList.get(i).getUrl().length; j++) {
                    if (PpmtList.get(i).getUrlType()[j].equals("url")) {
                        url2 = PpmtList.get(i).getUrl()[j];
                        break;
                    }
                }
                LOGD("tempUrl : " + url2 + ", finalUrl : " + url1);
                if (url2 != null && url1 != null && !url1.isEmpty() && url2.equals(url1)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * All class logging goes through here with the "Beans_PepperMintManager" tag.
     */
    private static void LOGD(String msg) {
        Log.d(TAG, msg);
    }

}
