/*
 * Keeps one pair of identifiers, a random UUID and an IMEI-like string, and stores them as
 * Base64-encoded JSON in several storage locations so they can be found again later. The first
 * getIMEI or getUUID call after the permission flag is set runs init. It checks the app-specific
 * cache file first, then shared storage (MediaStore Downloads on Android 10+, a set of fixed
 * external paths below that), then legacy raw-text files, and only then generates fresh values. A
 * value found in one tier is copied to the other, and generated values are written to both. Every
 * reader overwrites the singleton's two fields in place, and m_bIsInited stops the search from
 * running again until clear is called.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.topfun.tool.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class DeviceInfoHelper {
    /**
     * Sole instance, created by getInstance on first use.
     */
    private static DeviceInfoHelper m_instance;    
    /**
     * Device identifier string, where "" means not yet found. It is filled by the file readers,
     * which reset it to "" on a parse failure, or by genIMEI.
     */
    private String m_cIMEI = "";
    /**
     * UUID string, where "" means not yet found. It can also come from a legacy raw file through
     * readOldFile, which sets only this field.
     */
    private String m_cUUID = "";
    /**
     * Set only after init finishes a full search. While it is false, every getter call reruns
     * init.
     */
    private boolean m_bIsInited = false;
    /**
     * Gate for init. Until the host sets it through setRequestPermissionFinished, init returns at
     * once and the getters return the current, possibly empty, values.
     */
    private boolean m_bIsRequestPermissionFinished = false;
    private int m_nCheckPermissionCount = 0;

    private static final String DeviceInfoHelper_LOG_TAG = "DeviceInfoHelper";
    /**
     * JSON keys of the stored object. Readers use getString, so a file missing either key fails to
     * parse and clears both fields.
     */
    private static final String DeviceInfoHelper_UUID_KEY = "uuid";
    private static final String DeviceInfoHelper_IMEI_KEY = "imei";
    /**
     * Hidden public directory name under external storage. The pre-Android 10 paths use it for
     * both the current and the legacy NAME2 files.
     */
    private static final String DeviceInfoHelper_DIREENAME = ".com.gap.game";
    private static final String Download_DIREENAME = "Download";
    /**
     * Name shared by the app-specific cache file, the public Download file and the MediaStore
     * Downloads entry, so writers and readers must agree on it.
     */
    private final String ANDROIDQ_DEVICE_INFO_FILE_NAME       = "g_deviceinfo_file";
    /**
     * Legacy file names read by checkOldLocalDeviceInfoFile. Their content is a raw UUID string,
     * not encoded JSON.
     */
    private final String PRE_DEVICE_INFO_FILE_NAME1          = ".gap_account_install.dat";
    private final String PRE_DEVICE_INFO_FILE_NAME2          = ".gapacount.dat";    
    /**
     * Current pre-Android 10 names: NAME1 goes in the internal files dir and the external root,
     * and NAME2 goes in the hidden public dir.
     */
    private final String ANDROIDQ_DEVICE_INFO_FILE_NAME1      = ".androidq_gap_account_install.dat";
    private final String ANDROIDQ_DEVICE_INFO_FILE_NAME2      = ".androidq_gapacount.dat";
    /**
     * True once the MediaStore Downloads entry was parsed. It makes
     * writeToAndroidQLocalDeviceInfoFile keep that entry instead of replacing it, and clear resets
     * it.
     */
    private boolean m_bIsSuccessedReadAndroidQLocalFile = false;

    /**
     * Private so the only instance comes from getInstance.
     */
    private DeviceInfoHelper() {
        
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards. The null
     * check is not synchronized.
     */
    public static DeviceInfoHelper getInstance() {
        if(m_instance == null) {
            m_instance = new DeviceInfoHelper();
        }
        return m_instance;
    }

    /**
     * Called by the host once its permission flow is over. Until this is true, init does nothing.
     */
    public void setRequestPermissionFinished(boolean bIsFinished) {
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "setRequestPermissionFinished entry... + " + bIsFinished);
        m_bIsRequestPermissionFinished = bIsFinished;
    }

    public boolean isRequestPermissionFinished() {
        return m_bIsRequestPermissionFinished;
    }

    /**
     * Runs the lookup chain once per clear. Any early return leaves m_bIsInited false, so the next
     * getter call tries again.
     */
    private void init() {   
        if (m_bIsInited) {
            return;
        }
        if (!m_bIsRequestPermissionFinished) {
            return;
        }
        boolean bool = true;
        String[] checkPermissionStr1 = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        String[] checkPermissionStr2 = {Manifest.permission.READ_PHONE_STATE};
        // On Android 10+ only storage access gates the search. Below it, phone state gates it
        // because genIMEI reads the device ID there; storage is also checked, and requested if
        // missing, but that result is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            bool = checkPermission(checkPermissionStr1);
        }
        else {
            bool = checkPermission(checkPermissionStr2);
            checkPermission(checkPermissionStr1);
        }

        // checkPermission has already asked for any missing permission. Returning here means a
        // later getter call retries after the user answers.
        if(!bool) {
            return;
        }
        // Tier 1 is the app-specific cache. A hit with both values non-empty is also copied to
        // shared storage inside that method.
        bool = checkAndroidQCacheDeviceInfoFile();   
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper checkAndroidQCacheDeviceInfoFile finished, imei : " + m_cIMEI + ", uuid : " + m_cUUID + ", bool : " + bool);
        // Tier 2 runs only when the cache lacked either value. It reads shared storage and, on a
        // full hit, refills the cache.
        if(!bool) {        
            checkAndroidQLocalDeviceInfoFile();
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper checkAndroidQLocalDeviceInfoFile finished, imei : " + m_cIMEI + ", uuid : " + m_cUUID);
        }
        boolean isNeedSave = false;
        // Tier 3 applies only to the UUID: legacy files hold a raw UUID, and failing that a new
        // random one is made. Either way the value is not yet in the current files, so it must be
        // saved.
        if(m_cUUID.isEmpty()) {            
            checkOldLocalDeviceInfoFile();
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper checkOldLocalDeviceInfoFile finished, imei : " + m_cIMEI + ", uuid : " + m_cUUID);
            if(m_cUUID.isEmpty()) {
                LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "Gen UUID");
                m_cUUID = genUUID();
            }  
            isNeedSave = true;           
        }
        // The IMEI can be empty while a UUID is present, for example after a legacy read, which
        // sets only the UUID.
        if(m_cIMEI.isEmpty()) {
            m_cIMEI = genIMEI(0);
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper genIMEI finished, imei : " + m_cIMEI + ", uuid : " + m_cUUID);
            isNeedSave = true;
        }
        // Saves to both tiers. On Android 10+ the shared write is skipped when the MediaStore
        // entry was just read successfully.
        if(isNeedSave) {
            writeToLocalDeviceInfoFile();
            writeToAndroidQCacheDeviceInfoFile();
        }
        // Set last, so an exception inside the chain (caught by the getter) leaves init to run
        // again on the next call.
        m_bIsInited = true;
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper init finished, imei : " + m_cIMEI + ", uuid : " + m_cUUID);
    }

    /**
     * Resets the identifiers and the init flags so the next getter searches the files again. The
     * permission flag is kept, so no new permission wait is needed.
     */
    public void clear() {
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "clear");
        m_cIMEI = "";
        m_cUUID = "";
        m_bIsInited = false;
        m_bIsSuccessedReadAndroidQLocalFile = false;
    }

    /**
     * Returns true when all listed permissions are held, when the array is empty, or below Android
     * 6, where permissions are granted at install. Otherwise it asks for the missing ones with
     * request code 3 and returns false without waiting for the answer. An exception also yields
     * false.
     */
    public boolean checkPermission(String[] strs) {
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "checkPermission entry...");
        try {
            if (strs.length == 0) {
                return true;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }

            // Collects only the permissions not yet granted, so the dialog asks for nothing
            // already held.
            List<String> lstPermission = new ArrayList<>();
            for (int i = 0; i < strs.length; i++) {
                if (ContextCompat.checkSelfPermission(Cocos2dxHelper.getActivity(),
                        strs[i]) != PackageManager.PERMISSION_GRANTED) {
                    // not granted yet
                    lstPermission.add(strs[i]);
                }
            }
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "checkPermission request Permission Count : " + lstPermission.size());
            if (lstPermission.isEmpty()) {
                return true;
            }
            // requestPermissions takes an array, so the list is copied into one of matching size.
            String[] tmpStr = new String[lstPermission.size()];
            lstPermission.toArray(tmpStr);
            // request the ones not granted yet
            for (int i = 0; i < tmpStr.length; i++) {
                LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "Permission : " + tmpStr[i]);
            }
            ActivityCompat.requestPermissions(Cocos2dxHelper.getActivity(), tmpStr, 3);
        } catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "checkPermission exception : " + e.toString());
        }
        return false;
    }

    /**
     * Logs several storage paths, then runs init if needed. Exceptions from init are logged and
     * swallowed, so the caller always gets a string: "" when nothing was found or init was
     * blocked.
     */
    public String getIMEI() {
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "getFilesDir cPath " + Cocos2dxHelper.getActivity().getFilesDir().getAbsolutePath());
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "getExternalStorageDirectory cPath " + Environment.getExternalStorageDirectory().getAbsolutePath());
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "getExternalStoragePublicDirectory cPath " + Environment.getExternalStoragePublicDirectory(DeviceInfoHelper_DIREENAME).getAbsolutePath());
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "getExternalStoragePublicDirectory cPath " + Environment.getExternalStoragePublicDirectory(Download_DIREENAME).getAbsolutePath());
        try {
            if (!m_bIsInited) {
                init();
            }
        } catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "getIMEI Exception : " + e.toString());
        }
        
        return m_cIMEI;
    }

    /**
     * Same contract as getIMEI, without the path logging.
     */
    public String getUUID() {
        try {
            if (!m_bIsInited) {
                init();
            }
        } catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "getUUID Exception : " + e.toString());
        }
        return m_cUUID;
    }

    /**
     * Returns true only when the cache held both values. A partial read, with one value empty,
     * returns false so init moves on to shared storage, which may overwrite both fields.
     */
    private boolean checkAndroidQCacheDeviceInfoFile() {
        boolean bool = false;
        try {
            readCacheDeviceInfoFile();
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "checkAndroidQCacheDeviceInfoFile result IMEI : " + m_cIMEI + ", UUID : " + m_cUUID + ", bool : " + bool);
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "checkAndroidQCacheDeviceInfoFile IMEI Empty : " + m_cIMEI.isEmpty());
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "checkAndroidQCacheDeviceInfoFile UUID Empty : " + m_cUUID.isEmpty());
            // bool was still false in the first log line above; it is computed only here.
            bool = !m_cIMEI.isEmpty() && !m_cUUID.isEmpty();
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "checkAndroidQCacheDeviceInfoFile UUID AND IMEI : " + bool);
            if(bool) {       
                LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "checkAndroidQCacheDeviceInfoFile success");
                // Copies a cache hit out to shared storage.
                writeToLocalDeviceInfoFile();
            }
            
        } catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "checkAndroidQCacheDeviceInfoFile Exception : " + e.toString());
        }
        return bool;
    }

    /**
     * Picks the cache location by OS level: the app-specific external Downloads dir on Android
     * 10+, the internal files dir below it. Both use ANDROIDQ_DEVICE_INFO_FILE_NAME.
     */
    private void readCacheDeviceInfoFile() {
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper readCacheDeviceInfoFile");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                readAndroidQCacheDeviceInfoFile();
            }
            else {
                readPreAndroidQCacheDeviceInfoFile();
            }
            
        }
        catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readCacheDeviceInfoFile Exception : " + e.toString());
        }
    }
    
    private void readAndroidQCacheDeviceInfoFile() {               
        try {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper readAndroidQCacheDeviceInfoFile");
            // getExternalFilesDir is app-specific storage and needs no storage permission.
            File file = new File(Cocos2dxHelper.getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), ANDROIDQ_DEVICE_INFO_FILE_NAME);
               
            boolean bIsExist = file.exists();
            // A missing file leaves both fields untouched, unlike a file that exists but fails to
            // parse.
            if(!bIsExist) {
                LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper readAndroidQCacheDeviceInfoFile dat file inexistence");
                return;
            }
            readFile(file);
        }
        catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readAndroidQCacheDeviceInfoFile Exception : " + e.toString());
        }
    }

    private void readPreAndroidQCacheDeviceInfoFile() {
        try {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper readPreAndroidQCacheDeviceInfoFile");
            File file = new File(Cocos2dxHelper.getActivity().getFilesDir(), ANDROIDQ_DEVICE_INFO_FILE_NAME);
               
            boolean bIsExist = file.exists();
            if(!bIsExist) {
                LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper readPreAndroidQCacheDeviceInfoFile dat file inexistence");
                return;
            }
            readFile(file);
        }
        catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readPreAndroidQCacheDeviceInfoFile Exception : " + e.toString());
        }
    }

    /**
     * Returns false for a null or missing file without touching the fields. Otherwise the result
     * and any field changes come from readFileByStream.
     */
    private boolean readFile(File f) {   
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper readFile");  
        boolean bool = false;
        if(f == null || !f.exists()) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper readFile f is inexistence");
            return bool;
        }
        try {
            FileInputStream fileInputStream = new FileInputStream(f);
            bool =  readFileByStream(fileInputStream);      
        } catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readFile Exception : " + e.toString());
        }
        return bool;
    }

    /**
     * Reads the whole stream, Base64-decodes it and parses the JSON into m_cUUID and m_cIMEI. Any
     * failure, including a missing key or undecodable text, sets both fields to "" and returns
     * false, so a corrupt file erases values read from an earlier location. An empty file returns
     * false but keeps the fields.
     */
    private boolean readFileByStream(FileInputStream fileInputStream) {
        boolean bool = false;
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper readFileByStream");
        try {
            String text = readStringByStream(fileInputStream);
            if(text.isEmpty()) {
                LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readFileByStream content is nullptr");
                return bool;
            }
            // If decoding fails, decryptFile returns "", which makes the JSONObject constructor
            // throw and so lands in the catch below.
            text = decryptFile(text);           
            JSONObject rootJson = new JSONObject(text);           
            m_cUUID = rootJson.getString(DeviceInfoHelper_UUID_KEY);
            m_cIMEI = rootJson.getString(DeviceInfoHelper_IMEI_KEY);
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readFileByStream  success, IMEI : " + m_cIMEI + ", UUID : " + m_cUUID);
            bool = true;
        } catch (Exception e) {           
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readFile FileInputStream Exception : " + e.toString());
            m_cUUID = "";
            m_cIMEI = "";
        }
        return bool;
    }

    /**
     * Sizes the buffer by available(), reads once, closes the stream and decodes the bytes with
     * the platform default charset. Any exception yields "", which the caller treats as an empty
     * file.
     */
    private String readStringByStream(FileInputStream fileInputStream) {           
        try {
            byte[] buffer = new byte[fileInputStream.available()];
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readFileByStream content : " + buffer.toString());
            fileInputStream.read(buffer);
            fileInputStream.close();
            return new String(buffer); 
        }
        catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readFile readStringByStream Exception : " + e.toString());
            return "";
        }
    }

    /**
     * Reverses encryptFile by turning Base64 back into UTF-8 text. It uses java.util.Base64 on
     * Android 8+, which is where that class exists, and android.util.Base64 below. It returns ""
     * for null, empty or undecodable input.
     */
    private String decryptFile(String content) {
        String str = "";
        if(content == null || content.isEmpty()) {
            return str;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Base64.Decoder decoder = Base64.getDecoder();
                byte[] bytes = decoder.decode(content);
                str = new String(bytes, "UTF-8");
            }
            else {
                byte[] data = android.util.Base64.decode(content, android.util.Base64.NO_PADDING);
                str = new String(data, "UTF-8");
            }
            
        } catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "decryptFile Exception : " + e.toString());
        }
        return str;
    }

    /**
     * Writes to shared storage: MediaStore Downloads on Android 10+, the fixed external paths
     * below it.
     */
    private void writeToLocalDeviceInfoFile() {
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper writeToLocalDeviceInfoFile");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            writeToAndroidQLocalDeviceInfoFile();          
        }
        else {          
            writeToPreAndroidQLocalDeviceInfoFile();
        }        
    }

    /**
     * Deletes the Downloads entries that match the file name, inserts a fresh one marked pending,
     * writes the JSON through a file descriptor, then clears IS_PENDING to publish it.
     */
    private void writeToAndroidQLocalDeviceInfoFile() {
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper writeToAndroidQLocalDeviceInfoFile entry...");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Downloads.DISPLAY_NAME, ANDROIDQ_DEVICE_INFO_FILE_NAME);
        values.put(MediaStore.Downloads.MIME_TYPE, "*/*");
        // IS_PENDING 1 keeps the entry hidden from other apps until the write finishes; it is set
        // back to 0 at the end.
        values.put(MediaStore.Downloads.IS_PENDING, 1);
    
        ContentResolver resolver = DominoGapleAppActivity.getContext().getContentResolver();
        Uri contentUri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        // A successfully read entry is left as it is; the check comes before the delete so that
        // entry survives.
        if (m_bIsSuccessedReadAndroidQLocalFile) {
            return;
        }
        // delete the old file, then create a new one
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper writeToAndroidQLocalDeviceInfoFile delete old file");
        // Deleting before inserting keeps the reader's display-name query matching only the new
        // entry. The name constant holds no quote, so the SQL literal stays valid.
        resolver.delete(MediaStore.Downloads.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DISPLAY_NAME + "=" + "'" +ANDROIDQ_DEVICE_INFO_FILE_NAME + "'", null);
    
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper writeToAndroidQLocalDeviceInfoFile start, bool : " + (contentUri == null));
        Uri uri = resolver.insert(contentUri, values);
        try {            
            // Opens the new entry for writing. writeToFileByStream logs its own errors, so the
            // entry is published with whatever was written.
            ParcelFileDescriptor descriptor= resolver.openFileDescriptor(uri, "w");                   
            FileOutputStream fileOutputStream = new FileOutputStream(descriptor.getFileDescriptor());
            try {
                writeToFileByStream(fileOutputStream);
            } catch (Exception e) {
                LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "writeToAndroidQLocalDeviceInfoFile FileOutputStream exception : " + e.toString());            
            }
            descriptor.close();
            
            // Reuses the emptied values so the update changes only IS_PENDING.
            values.clear();
            values.put(MediaStore.Downloads.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
        } catch (IOException e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "writeToAndroidQLocalDeviceInfoFile exception : ");
            e.printStackTrace();
        }    
    }

    /**
     * Needs a mounted, writable external volume. Writes the same content to four places so
     * readPreAndroidQLocalDeviceInfoFile can find it in any of them. These are the internal files
     * dir, the external root, the hidden public dir (or the external root with NAME2 if that dir
     * can't be made), and the public Download dir (or the external root with the shared name).
     */
    private void writeToPreAndroidQLocalDeviceInfoFile() {
        try {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "writeToPreAndroidQLocalDeviceInfoFile entry...");
            if (!isExternalStorageWritable()) {
                return;
            }

            boolean isGameGap = true;      // whether the .com.gap.game public dir is available
            boolean isDownload = true;     // whether the Download public dir is available
            
            File file1 = new File(Cocos2dxHelper.getActivity().getFilesDir(), ANDROIDQ_DEVICE_INFO_FILE_NAME1);
            File file2 = new File(Environment.getExternalStorageDirectory(), ANDROIDQ_DEVICE_INFO_FILE_NAME1);
            File file3 = new File(Environment.getExternalStoragePublicDirectory(DeviceInfoHelper_DIREENAME).toString());
            File file4 = new File(Environment.getExternalStoragePublicDirectory(Download_DIREENAME).toString());

            // The mkdirs result decides between the public dir and the external root below.
            if (!file3.exists()) {
                isGameGap = file3.mkdirs();
                LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "writeToPreAndroidQLocalDeviceInfoFile make installation Success");
            }
            if (!file4.exists()) {
                isDownload = file4.mkdirs();
                LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "writeToPreAndroidQLocalDeviceInfoFile make downloadFile Success");
            }
            
            File file5 = isGameGap  // gapcount
            ? new File(Environment.getExternalStoragePublicDirectory(DeviceInfoHelper_DIREENAME), ANDROIDQ_DEVICE_INFO_FILE_NAME2)
            : new File(Environment.getExternalStorageDirectory(), ANDROIDQ_DEVICE_INFO_FILE_NAME2);

            File file6 = isDownload  // download
            ? new File(Environment.getExternalStoragePublicDirectory(Download_DIREENAME), ANDROIDQ_DEVICE_INFO_FILE_NAME)
            : new File(Environment.getExternalStorageDirectory(), ANDROIDQ_DEVICE_INFO_FILE_NAME);
            // Each write stands alone, and writeToFile catches its own errors, so one failing
            // location does not stop the rest.
            writeToFile(file1);
            writeToFile(file2);
            writeToFile(file5);
            writeToFile(file6);
        }
        catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "writeToPreAndroidQLocalDeviceInfoFile Exception : " + e.toString());
        }
    }

    /**
     * Creates the file if needed, then overwrites it with the encoded JSON. If createNewFile
     * returns false it gives up. If createNewFile throws, the FileOutputStream below still tries,
     * since opening the stream also creates the file.
     */
    private void writeToFile(File f) {
        if(f == null) {
            return;
        }
        try {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "writeToFile entry...");
            if (!f.exists()) {
                LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "writeToFile create File");
                if(!f.createNewFile()) {
                    return;
                }
            }
        }
        catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "writeToFile, CreateNewFile Failed Exception : " + e.toString());
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(f);
            writeToFileByStream(fileOutputStream);
    
        } catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "writeToFile Exception : " + e.toString());
        }
    }

    /**
     * Serializes both fields as {"uuid":...,"imei":...}, Base64-encodes that text and writes it
     * with the default charset. Closing the writer also closes the passed stream. Errors are
     * logged, not thrown, so callers cannot tell that a write failed.
     */
    private void writeToFileByStream(FileOutputStream fileOutputStream) {
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper writeToFileByStream");
        try {
            OutputStreamWriter bufferWriter =new OutputStreamWriter(fileOutputStream);
            JSONObject rootJson = new JSONObject();
            rootJson.put(DeviceInfoHelper_UUID_KEY, m_cUUID);
            rootJson.put(DeviceInfoHelper_IMEI_KEY, m_cIMEI);

            String value = rootJson.toString();
            // If encoding fails, "" is written, which readers treat as an empty file.
            value = encryptFile(value);
            // Write to file.
            bufferWriter.write(value);
            bufferWriter.close();
        } catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "writeToFileByStream Exception : " + e.toString());
        }
    }

    /**
     * Base64 of the UTF-8 bytes, always on one line. Android 8+ keeps padding, while the older
     * branch drops it: "ab" gives "YWI=" or "YWI". Returns "" for null, empty or failed input.
     */
    private String encryptFile(String text) {
        String str = "";
        if(text == null || text.isEmpty()) {
            return str;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                str = Base64.getEncoder().encodeToString(text.getBytes("UTF-8"));
            }
            else {
                str = android.util.Base64.encodeToString(text.getBytes("UTF-8"), android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
            }
        } catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "encryptFile Exception : " + e.toString());
        }
        return str;      
    }
    
    /**
     * Legacy lookup for a UUID only, in the same order as the current pre-Android 10 reader:
     * internal files dir, external root, then the hidden public dir or the external root. It stops
     * at the first file that exists.
     */
    private void checkOldLocalDeviceInfoFile() {
        if (!isExternalStorageReadable()) {
            return;
        }
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "checkOldLocalDeviceInfoFile start");
        File f = new File(Cocos2dxHelper.getActivity().getFilesDir(), PRE_DEVICE_INFO_FILE_NAME1);
        boolean bool = readOldFile(f);
        if(bool) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "checkOldLocalDeviceInfoFile installation1 success");
            return;
        }
        f = new File(Environment.getExternalStorageDirectory(), PRE_DEVICE_INFO_FILE_NAME1);
        bool = readOldFile(f);
        if(bool) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "checkOldLocalDeviceInfoFile installation2 success");
            return;
        }
        // mkdirs decides whether the hidden dir path or the external root is used, matching where
        // that name is placed when written.
        bool = true;
        File f2 = new File(Environment.getExternalStoragePublicDirectory(DeviceInfoHelper_DIREENAME).toString());
        if (!f2.exists()) {
            bool = f2.mkdirs();
        }
        f = bool
            ? new File(Environment.getExternalStoragePublicDirectory(DeviceInfoHelper_DIREENAME), PRE_DEVICE_INFO_FILE_NAME2)
            : new File(Environment.getExternalStorageDirectory(), PRE_DEVICE_INFO_FILE_NAME2);                
        // The result is ignored, because init checks m_cUUID afterwards.
        readOldFile(f);
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "checkOldLocalDeviceInfoFile installation3 success");
    }

    /**
     * Takes the whole file as the UUID, with no decoding. Any existing, readable file counts as a
     * hit, even an empty one; that leaves m_cUUID "" and makes init generate a new UUID. The
     * length is cast to int.
     */
    private boolean readOldFile(File f) {
        boolean bool = false;
        try {
            if (!f.exists()) {
                return bool;
            }
            RandomAccessFile fileReader = new RandomAccessFile(f, "r");
    
            byte[] id = new byte[(int)fileReader.length()];
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "checkOldLocalDeviceInfoFile File : " + id.toString());
            fileReader.readFully(id);
            fileReader.close();            
            m_cUUID = new String(id);       
            bool = true;
        } catch (IOException e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readInstallationFile err " + e.toString());
        }
        return bool;
    }

    /**
     * Reads shared storage and, if both values came back, copies them to the app-specific cache (a
     * no-op below Android 10).
     */
    private void checkAndroidQLocalDeviceInfoFile() {
        try {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "checkAndroidQLocalDeviceInfoFile entry...");
            readLocalDeviceInfoFile();
            if(!m_cIMEI.isEmpty() && !m_cUUID.isEmpty()) {
                // write to cache file.
                writeToAndroidQCacheDeviceInfoFile();
            }
        }
        catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "checkAndroidQLocalDeviceInfoFile Exception : " + e.toString());
        }        
    }

    /**
     * Chooses the reader by OS level, the same way readCacheDeviceInfoFile does.
     */
    private void readLocalDeviceInfoFile() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readLocalDeviceInfoFile AndroidQ");
                readAndroidQLocalDeviceInfoFile();                     
            }
            else {
                readPreAndroidQLocalDeviceInfoFile();
            }
        } catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readLocalDeviceInfoFile Exception : " + e.toString());
        }        
    }

    /**
     * Queries MediaStore Downloads for entries with the shared file name and tries them in order,
     * at most 10, until one parses. Success sets the flag that stops
     * writeToAndroidQLocalDeviceInfoFile from replacing the entry.
     */
    private void readAndroidQLocalDeviceInfoFile() {
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readAndroidQLocalDeviceInfoFile entry...");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readAndroidQLocalDeviceInfoFile AndroidQ");
        Uri external = MediaStore.Downloads.EXTERNAL_CONTENT_URI;

        // These constants come from MediaColumns and BaseColumns, so they name the same columns in
        // the Downloads table.
        String[] projection = new String[] {
            MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns._ID};  
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readAndroidQLocalDeviceInfoFile Uri success");
        
        ContentResolver resolver = DominoGapleAppActivity.getContext().getContentResolver();
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readAndroidQLocalDeviceInfoFile ContentResolver success");
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readAndroidQLocalDeviceInfoFile init selection");

        Cursor cursor = resolver.query(external, projection, MediaStore.Images.Media.DISPLAY_NAME + "=" + "'" + ANDROIDQ_DEVICE_INFO_FILE_NAME + "'", null, null);
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readAndroidQLocalDeviceInfoFile Cursor selection + " + cursor);
        if (cursor != null) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readAndroidQLocalDeviceInfoFile Cursor != nullptr, Count : " + cursor.getCount());
            int trytime = 0;
            if (cursor.moveToFirst()) {
                do {
                    int fileIdIndex =cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            
                    LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readAndroidQLocalDeviceInfoFile fileIdIndex : " + fileIdIndex);
                    // Builds the entry's content URI by appending its _ID; id 42 gives the
                    // Downloads external content URI with "/42" appended.
                    String fileUriString = MediaStore.Downloads.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(cursor.getInt(fileIdIndex))).build().toString();
                    LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readAndroidQLocalDeviceInfoFile fileUriString : " + fileUriString);
                    Uri tmpUri = Uri.parse(fileUriString);
                    boolean bIsSuccessed = false; 
            
                    try {
                        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readAndroidQLocalDeviceInfoFile uri : " + tmpUri);
                        ParcelFileDescriptor descriptor = resolver.openFileDescriptor(tmpUri, "r", null);
                        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readAndroidQLocalDeviceInfoFile ParcelFileDescriptor success");                    
                        // A failed parse resets both fields to "", so a bad row leaves no partial
                        // values. The last row tried decides what remains.
                        bIsSuccessed = readFileByStream(new FileInputStream(descriptor.getFileDescriptor()));
                        descriptor.close();
                    } catch (IOException e) {
                        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readAndroidQLocalDeviceInfoFile FileInputStream exception : " + e.toString());
                    }
    
                    // trytime counts rows tried. After the tenth failure the loop stops, even if
                    // more rows exist.
                    trytime++;
                    if (bIsSuccessed) {
                        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readAndroidQLocalDeviceInfoFile success");
                        m_bIsSuccessedReadAndroidQLocalFile = true;
                        break;
                    }
                    else if (trytime >= 10) {
                        m_bIsSuccessedReadAndroidQLocalFile = false;
                        break;
                    }
                } while (cursor.moveToNext());
            }
            // Closed after the loop ends, including after a break.
            cursor.close();
        }
    }

    /**
     * Tries each location in order and stops at the first good read:
     * ANDROIDQ_DEVICE_INFO_FILE_NAME1 in the internal files dir, then in the external root, then
     * ANDROIDQ_DEVICE_INFO_FILE_NAME2 in the .com.gap.game public dir, and finally
     * ANDROIDQ_DEVICE_INFO_FILE_NAME in the Download dir. A hit in one of the first three is
     * written back to all locations. A hit in the last one is not.
     */
    private void readPreAndroidQLocalDeviceInfoFile() {
        // Returns with the fields unchanged when external storage is neither mounted nor mounted
        // read-only.
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper readPreAndroidQLocalDeviceInfoFile");
        if (!isExternalStorageReadable()) {
            return;
        }

        // from .androidq_gap_account_install.dat
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readPreAndroidQLocalDeviceInfoFile start installation1");
        File f = new File(Cocos2dxHelper.getActivity().getFilesDir(), ANDROIDQ_DEVICE_INFO_FILE_NAME1);
        // readFile reports only a full parse. Each hit is copied to every location by
        // writeToLocalDeviceInfoFile.
        boolean bool = readFile(f);
        if(bool) {
            writeToLocalDeviceInfoFile();
            return;
        }

        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readPreAndroidQLocalDeviceInfoFile start installation2");
        f = new File(Environment.getExternalStorageDirectory(), ANDROIDQ_DEVICE_INFO_FILE_NAME1);
        bool = readFile(f);
        if(bool) {
            writeToLocalDeviceInfoFile();
            return;
        }

        // Making the dir here keeps the path choice in step with
        // writeToPreAndroidQLocalDeviceInfoFile, which uses the external root only when this dir
        // can't be made.
        File f2 = new File(Environment.getExternalStoragePublicDirectory(DeviceInfoHelper_DIREENAME).toString());
        if (!f2.exists()) {
            bool = f2.mkdirs();
        }
        else {
            bool = true;
        }

        f = bool
            ? new File(Environment.getExternalStoragePublicDirectory(DeviceInfoHelper_DIREENAME), ANDROIDQ_DEVICE_INFO_FILE_NAME2)
            : new File(Environment.getExternalStorageDirectory(), ANDROIDQ_DEVICE_INFO_FILE_NAME2);
        LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "readPreAndroidQLocalDeviceInfoFile start installation3");
        bool = readFile(f);
        if(bool) {
            writeToLocalDeviceInfoFile();
            return;
        }

        f2 = new File(Environment.getExternalStoragePublicDirectory(Download_DIREENAME).toString());
        bool = true;
        if (!f2.exists()) {
            // Like the writer, the external root is used only when the Download dir can't be made.
            bool = f2.mkdir();
        }

        f = bool
            ? new File(Environment.getExternalStoragePublicDirectory(Download_DIREENAME), ANDROIDQ_DEVICE_INFO_FILE_NAME)
            : new File(Environment.getExternalStorageDirectory(), ANDROIDQ_DEVICE_INFO_FILE_NAME);
        // The result is not checked. The fields hold what was read, or "" if this file existed but
        // failed to parse.
        readFile(f);
    }

    /**
     * Runs only on Android 10+. Rewrites the app-specific cache file that
     * readAndroidQCacheDeviceInfoFile reads.
     */
    private void writeToAndroidQCacheDeviceInfoFile() {
        try {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "writeToAndroidQCacheDeviceInfoFile entry...");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return;
            }
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "writeToAndroidQCacheDeviceInfoFile start");
            File file = new File(Cocos2dxHelper.getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), ANDROIDQ_DEVICE_INFO_FILE_NAME);
            writeToFile(file);
        }
        catch (Exception e) {            
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "writeToAndroidQCacheDeviceInfoFile Exception : " + e.toString());
        }     
    }

	/**
	 * Random UUID string of 36 characters including hyphens. It stays "" only if generation
	 * throws.
	 */
	private String genUUID() {    
		String uniqueID = "";
		try {
			uniqueID = UUID.randomUUID().toString();
		} catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "genUUID Exception : " + e.toString());
		}
		return uniqueID;
    }
    
    /**
     * On Android 10+ builds "a" plus the 14-digit number from makeIMEINum plus the SIM index;
     * index 0 gives 16 characters. Below that it uses the TelephonyManager device ID, which needs
     * READ_PHONE_STATE, the permission init gates on. An exception, null or empty result falls
     * back to "a" plus a new number without the index, 15 characters.
     */
    @SuppressLint({ "HardwareIds", "MissingPermission" })
	public String genIMEI(int nSimIndex) {
		String cDeviceID = "";
		try {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper genIMEI, " + Build.VERSION.SDK_INT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                cDeviceID = "a" + makeIMEINum() + nSimIndex;                
            }
            else {
                TelephonyManager telephonyManager = (TelephonyManager) Cocos2dxHelper.getActivity()
						.getSystemService(Context.TELEPHONY_SERVICE);
				cDeviceID = telephonyManager.getDeviceId();
            }    
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper genIMEI success, Imei : " + cDeviceID);                
        } catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper genIMEI androidQ");
            cDeviceID = "a" + makeIMEINum();         
        }
        if (cDeviceID == null || cDeviceID.isEmpty()) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "DeviceInfoHelper genIMEI failed, make a random imei");
            cDeviceID = "a" + makeIMEINum();
        }
		return cDeviceID;
    }
    
    /**
     * Builds 13 random digits and appends a check digit, giving 14 digits. The digits are a
     * 7-digit block in 1000000..9999999 and a 6-digit block in 100000..999999, so neither block
     * has a leading zero. Each block uses a new Random.
     */
    public String makeIMEINum() {
        // This function is creating random IMEI number.
     // CONCAT = string, where I store digits of IMEI number
        String CONCAT = "";
        CONCAT += new Random().nextInt(9000000)+1000000;
        CONCAT += new Random().nextInt(900000)+100000;

     // With this algorithm I make last digit of imei number
     // Sum of every 2nd digit times 2 (digit sum) + sum of the other digits is taken modulo 10.
     // If the remainder is bigger than 0, then we deduct this remainder from 10 and we have the control number.
        char[] digits = CONCAT.toCharArray();
        int suma1 = 0;
        int suma2 = 0;
        int imei_control_digit = 0;
        // i counts from the left, so digits at 0,2,...,12 are added as they are, and those at
        // 1,3,...,11 are doubled with the two digits of the result summed. Example:
        // "1234567123456" gives 28 for the even positions, and the doubles 4,8,12,2,6,10 give
        // digit sums 4+8+3+2+6+1 = 24.
        for (int i=0; i<digits.length; ++i) {
            // Each char is a decimal digit, because CONCAT is built only from non-negative int
            // values.
            int digit = Integer.parseInt(""+digits[i]);
            if (i % 2 == 0) { suma1 += digit ; }
            else
            {
                digit = digit*2 ;
                suma2 += digit/10 + digit%10 ;
            }
        }
        // Continuing the example, 52 % 10 = 2, so the check digit is 10 - 2 = 8 and the result is
        // "12345671234568". A remainder of 0 gives a check digit of 0.
        imei_control_digit = (suma1+suma2) % 10;
        // string concatenation
        CONCAT += imei_control_digit==0? 0 : 10-imei_control_digit;
        return CONCAT;
    }
    // 检测SD卡是否可读
    public static boolean isExternalStorageReadable() {
        // True when external storage is mounted, including read-only, since callers of this check
        // only read.
        boolean bool = false;
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state) ||
                    Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                bool = true;
            }
        } catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "isExternalStorageReadable Exception : " + e.toString());
        }
        return bool;
    }

    // 检测SD卡是否可写
    public static boolean isExternalStorageWritable() {
        // True only when external storage is fully mounted; read-only media fails, because the
        // caller writes.
        boolean bool = false;
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                bool = true;
            }
        } catch (Exception e) {
            LogUtils.LogE(DeviceInfoHelper_LOG_TAG, "isExternalStorageWritable Exception : " + e.toString());
        }
        return bool;
    }
}
