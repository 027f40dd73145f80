/*
 * Helpers for call recordings that keep their metadata inside the file name, wrapped in markers:
 * TP1 start time in ms TP2, then TP3 number TP4 direction TP5 tag TP6 favorite flag TP7 mark flag
 * TP8. buildRecordingName writes this layout, and the getters read a slot back by locating the
 * first occurrence of each marker. setFavorite, renameRecording and renameWithTag change a slot by
 * renaming the file on disk, so callers must go on with the File they return or store. Recordings
 * live in a Recordings folder under a root chosen by a preference, with a leading dot that hides
 * it unless sound files are shown. Other helpers share files, open activities, format times and
 * fill adapter lists.
 */
package h.d.a.util;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Contacts;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zennolin.acr.R;
import com.zennolin.acr.activities.AddNoteActivity;
import com.zennolin.acr.activities.CallPlayerActivityNew;
import com.zennolin.acr.activities.SplashActivityV3;
import com.zennolin.acr.receiver.OutgoingReceiver;

import app.recording.core.base.BaseRecord;
import h.d.a.listener.RecordingCallback;
import h.d.a.model.Recording;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class AppUtils {
    private final static DecimalFormat SIZE_FORMAT = new DecimalFormat("#.##");
    /**
     * Default root on external storage, used when PREF_RECORDING_PATH is unset.
     */
    public static final String recordingDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ZennoLin_ACR";
    
    /**
     * Rewrites the TP6–TP7 slot to "1" or "0" by renaming the file. recording.file changes only if
     * the rename succeeds. Both markers must be in the absolute path, otherwise substring throws.
     */
    public static void setFavorite(Recording recording, boolean fav) {
        String favStr = fav ? "1" : "0";
    	String fileName = recording.file.getAbsolutePath();
    	// Example: "...TP60TP70TP8.amr" with fav true becomes "...TP61TP70TP8.amr".
    	String part1 = fileName.substring(0, fileName.indexOf("TP6")) + "TP6";
    	String part2 = fileName.substring(fileName.indexOf("TP7"));
    	String updated = part1 + favStr + part2;
    	File updatedFile = new File(updated);
    	if (recording.file.renameTo(updatedFile))
            recording.file = updatedFile;
    }

    /**
     * If the old number fills the TP3–TP4 slot, that slot alone gets the new one; otherwise the
     * TP3–TP4 slot is rewritten.
     */
    public static void renameRecording(Recording recording, String updated, RecordingCallback callback) {
    	String fileName = recording.file.getAbsolutePath();

    	String newFileName;
    	// Example: phoneNumber "555" and path "...TP3555TP4in..." become
    	// "...TP3<updated>TP4in...".
    	if(fileName.contains("TP3" + recording.phoneNumber + "TP4")) {
    	    newFileName = fileName.replace("TP3" + recording.phoneNumber + "TP4", "TP3" + updated + "TP4");
        } else {
            // Used when the stored phoneNumber does not match the slot text. Everything between
            // the first TP3 and the first TP4 is replaced.
            int index = fileName.indexOf("TP3");
            String part1 = fileName.substring(0, index) + "TP3";
            index = fileName.indexOf("TP4");
            String part2 = fileName.substring(index);
            newFileName = part1 + updated + part2;
        }

    	File updatedFile = new File(newFileName);
    	// A failed rename changes nothing and skips the callback.
    	if(recording.file.renameTo(updatedFile)) {
            recording.file = updatedFile;
            // The number is updated only together with the file, so field and file name stay in
            // step.
            recording.phoneNumber = updated;
            if(callback != null)
                callback.onRecordingUpdated(recording);
        }
    }

    /**
     * Looks up the contact's display name for a number. Any failure, including a null cursor,
     * gives an empty string, and so does finding no match.
     */
    public static String getContactName(Context context, String phoneNumber) {
        String result = "";
        
        try {
            Uri phonesFilterUri = Contacts.Phones.CONTENT_FILTER_URL;
        	String displayNameColumn = "name";
        	
        	// If the new API is available, use it
        	try {
        		// Reflection picks ContactsContract.PhoneLookup and its display_name column when
        		// the class exists. Otherwise the older Contacts.Phones URI and "name" column stay
        		// in use.
        		Class<?> clazz = Class.forName("android.provider.ContactsContract$PhoneLookup");
        		Field filterUri = clazz.getField("CONTENT_FILTER_URI");
                // The field is static, so the argument passed to get is ignored.
                phonesFilterUri = (Uri)filterUri.get(phonesFilterUri);
                displayNameColumn = "display_name";
        	} catch(Exception ignore) {}
        	
            Uri contactUri = Uri.withAppendedPath(phonesFilterUri, Uri.encode(phoneNumber));
            Cursor cursor = context.getContentResolver().query(contactUri, new String[] { displayNameColumn }, null, null, null);
            if (cursor.moveToFirst())
                result = cursor.getString(0);
            cursor.close();
        } catch(Exception exc) {
            
        }
        
        return result;
    }
    
    public static int getColorCompat(Context context, int resId) {
        // Context.getColor exists from API 23 (M); older versions go through Resources.getColor.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColor(resId) : context.getResources().getColor(resId);
    }
    
    public static void shareRecording(Context context, File recording) {
        ArrayList<Uri> files = new ArrayList<>();
        files.add(Uri.fromFile(recording));
        AppUtils.shareRecordings(context, files);
    }
    public static void shareRecordings(Context context, ArrayList<Uri> files) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as a
            // receiver or service.
            sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.setType("audio/*");
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            Intent shareIntent = Intent.createChooser(sendIntent, context.getResources().getString(R.string.share_recording_via));
            // The chooser is a separate intent, so it needs the new-task flag too.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             context.startActivity(shareIntent);
        } catch(Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Like shareRecordings, but uses ACTION_SEND with a single stream Uri.
     */
    public static void shareSingleRecording(Context context, Uri uriPath) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.setType("audio/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, uriPath);
            Intent shareIntent = Intent.createChooser(sendIntent, context.getResources().getString(R.string.share_recording_via));
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(shareIntent);
        } catch(Exception exc) {
            exc.printStackTrace();
        }
    }
        
    /**
     * Asks the media scanner to index the given paths; a null or empty array returns early.
     */
    public static void scanFiles(Context context, String[] fileNames) {
        if(fileNames == null || fileNames.length == 0)
            return;
        
        MediaScannerConnection.scanFile(context, fileNames, null, null);
    }
    
    /**
     * Returns the recordings folder and creates it and its parents if absent. With
     * PREF_SHOW_SOUND_FILE false the name gets a dot, as in root/.Recordings; with it true,
     * root/Recordings. The path is returned whether or not mkdirs succeeds.
     */
    public static String getRecordingsDirectoryPath(Context context) {
        boolean showSoundFile = Prefs.getBoolean(context, "PREF_SHOW_SOUND_FILE", false);
    	String directory = Prefs.getString(context, "PREF_RECORDING_PATH", recordingDirectory);
        File dir = new File(directory + File.separator + (showSoundFile ? "" : ".") + "Recordings");
        if(dir.exists())
            return dir.getAbsolutePath();
        
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
    
    public static File getRecordingsFolder(Context context) {
        // This resolves to the same folder as getRecordingsDirectoryPath, but never creates it.
        boolean hideSoundFile = !Prefs.getBoolean(context, "PREF_SHOW_SOUND_FILE", false);
        
        String directory = Prefs.getString(context, "PREF_RECORDING_PATH", recordingDirectory);
        return new File(directory + File.separator + (hideSoundFile ? "." : "") + "Recordings");
    }
    
    /**
     * Null when the folder is missing or cannot be listed, as File.listFiles returns.
     */
    public static File[] listRecordingFiles(Context context) {
        File recordingsFolder = getRecordingsFolder(context);
        return recordingsFolder.listFiles();
    }
    
    public static String formatTime(Date date) {
        // Uses the default locale and time zone and a 12-hour clock, so it gives text like 02:05
        // PM.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        return format.format(date);
    }
    
    /**
     * A null date or a formatting failure gives a single space rather than an empty string.
     * Otherwise the result is an abbreviated month, a two-digit day and a four-digit year.
     */
    public static String formatDate(Date date) {
        if(date == null)
            return " ";
            
        try {
            SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
            return format.format(date);
        } catch(Exception exc) {
            return " ";
        }
    }

    /**
     * Negative days or a null date give false. Example: recorded on 26 Dec 2025, today 5 Jan 2026,
     * difference 10 days, so older only for days below 10.
     */
    public static boolean isOlderThanDays(Date date, int days) {
        if(date == null)
            return false;
        if(days < 0)
            return false;

        // Calendar days between the two dates, counted in local time across years
        long now = System.currentTimeMillis();
        TimeZone zone = TimeZone.getDefault();
        // Adding the zone offset before dividing turns UTC instants into local day numbers. A
        // recording at 23:30 and a moment at 00:10 the next day therefore differ by 1.
        long recordDay = TimeUnit.MILLISECONDS.toDays(date.getTime() + zone.getOffset(date.getTime()));
        long today = TimeUnit.MILLISECONDS.toDays(now + zone.getOffset(now));
        // Because of abs, future dates count too. A difference equal to days is not older: 10
        // against 10 gives false.
        return Math.abs(today - recordDay) > days;
    }
    
    /**
     * Reads the duration metadata, which is in milliseconds. Any failure, including absent
     * metadata, where parseLong gets null, gives "00:00:00".
     */
    public static String getDurationText(File file) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return formatDuration(Long.parseLong(duration));
        } catch(Exception exc) {
            exc.printStackTrace();
            return formatDuration(0);
        }
    }
    
    /**
     * Splits milliseconds into hours, minutes and seconds and drops the leftover milliseconds.
     * Example: 3,725,500 ms gives 1 h with 125,500 left, which is 2 min and 5 s, so "01:02:05".
     * Above 99 hours the hour field takes more digits.
     */
    public static String formatDuration(long duration) {
        int hours = (int)(duration / AlarmManager.INTERVAL_HOUR);
        long moduloHours = duration % AlarmManager.INTERVAL_HOUR;
        // The remainder is below 3,600,000, so the int cast cannot overflow.
        int minutes = (int)moduloHours / (60 * 1000);
        int seconds = (int)((moduloHours % (60 * 1000)) / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }
    
    /**
     * Parses the timestamp stored between "TP1" and "TP2" in the text.
     */
    public static Date parseDate(String text) {
        try {
            int index1 = text.indexOf("TP1");
            int index2 = text.indexOf("TP2");
            // TP2 before TP1, or text between them that is not a number, throws and is caught
            // below, giving null.
            if(index1 < 0 || index2 < 0)
                return null;
            
            // The +3 skips the TP1 marker: "xTP1123456TP2" gives new Date(123456).
            String time = text.substring(index1 + 3, index2);
            return new Date(Long.parseLong(time));
        } catch(Exception exc) {
            exc.printStackTrace();
            return null;
        }
    }

    /**
     * Unknown formats get no extension.
     */
    public static String getExtensionForType(int outputFormat) {
    	if(outputFormat == MediaRecorder.OutputFormat.THREE_GPP)
    		return ".3gpp";
    	else if(outputFormat == MediaRecorder.OutputFormat.MPEG_4)
    		return ".mpg";
    	else if(outputFormat == MediaRecorder.OutputFormat.AMR_NB)
    		return ".amr";
    	else
    		return "";
    }
    
    /**
     * Writes the layout the getters parse: a fixed prefix, then TP1<current millis>TP2,
     * TP3<number>TP4<direction>, an empty tag TP5TP6, favorite "0", then TP7<marked>TP8. Example:
     * number 555, direction d and marked 0 give "...-TP1<ms>TP2TP3555TP4dTP5TP60TP70TP8". The
     * number and direction must not contain marker text, because the parsers use the first
     * occurrence of each marker.
     */
    public static String buildRecordingName(String number, String direction, String marked) {
    	String name = "ZennoLin_ACR";
    	name += "call";
        name += "-channel";
        name += "1";
        name += "-";
        name += "1";
        
        //Call Time
        name += "-";
        name += "TP1";
        name += System.currentTimeMillis();
        name += "TP2";
        
        //Phone Number
        name += "TP3";
        name += number;
        
        //Call Direction
        name += "TP4";
        name += direction;
        
        //Call Tag (empty) and favorite flag
        name += "TP5";
        name += "TP6";
        name += "0";
        
        //Call Mark
        name += "TP7";
        name += marked;
        name += "TP8";
        
        return name;
    }

    /**
     * Builds an unmarked ("0") name plus the extension for the recorder's output format, inside
     * the recordings folder, which is created if needed.
     */
    public static String buildFilePath(Context context, String number, String direction, int outputFormat) {
    	String fileName = buildRecordingName(number, direction, "0");
    	
    	String extension = getExtensionForType(outputFormat);
        String dir = getRecordingsDirectoryPath(context);
        return dir + File.separator + fileName + extension;
    }

    /**
     * Same layout, but marked "1" and with an extension given by the caller.
     */
    public static String buildFilePathWithExtension(Context context, String number, String direction, String extension) {
    	String fileName = buildRecordingName(number, direction, "1");
        String dir = getRecordingsDirectoryPath(context);
        return dir + File.separator + fileName + extension;
    }
    
    /**
     * buildFilePath joins a folder path, a separator and a name, so the result is never empty. A
     * File is returned without creating anything on disk.
     */
    public static File createRecordingFile(Context context, String number, String direction, int outputFormat) {
        String filePath = AppUtils.buildFilePath(context, number, direction, outputFormat);
        if(TextUtils.isEmpty(filePath))
            return null;

        return new File(filePath);
    }
    /**
     * Copies, then deletes origin. A missing target is created; an existing one is overwritten
     * only when it can be written.
     */
    public static void moveFile(File origin, File target) {
        try {
            // A directory on either side ends the call with nothing moved.
            if(origin.isDirectory() || target.isDirectory())
                return;
            if(target.exists() && !target.canWrite())
                return;
            
            // Creates the target's missing parent folders before opening the output stream, which
            // would otherwise fail.
            File parentFolder = new File(target.getParent());
            if(!parentFolder.exists())
                parentFolder.mkdirs();
            
            // origin is deleted only after the whole copy finishes; any exception leaves it in
            // place.
            InputStream in = new FileInputStream(origin);
            OutputStream out = new FileOutputStream(target);
            
            // Copy the bits from input stream to output stream
            byte[] buf = new byte[1024];
            int len;
            while((len = in.read(buf)) != -1)
                out.write(buf, 0, len);
            
            in.close();
            out.flush();
            out.close();
            
            // Delete origin file
            origin.delete();
        } catch(FileNotFoundException exc) {
            Log.e("tag", exc.getMessage());
        } catch (Exception exc) {
            Log.e("tag", exc.getMessage());
        }
    }

    /**
     * Compares the TP4–TP5 slot with OutgoingReceiver.incomingType. Any exception, such as TP5
     * being absent, gives false.
     */
    public static boolean isIncoming(String fileName) {
        try {
            int index1 = fileName.indexOf("TP4");
            int index2 = fileName.indexOf("TP5");
            String direction = fileName.substring(index1 + 3, index2);
            return direction.equals(OutgoingReceiver.incomingType);
        } catch (Exception ignore) {}
        return false;
    }

    /**
     * Returns the text between the first TP4 and the first TP5, or null when the substring throws.
     */
    public static String getDirection(String fileName) {
        try {
            int index1 = fileName.indexOf("TP4");
            int index2 = fileName.indexOf("TP5");
            return fileName.substring(index1 + 3, index2);
        } catch (Exception ignore) {}
        return null;
    }


    /**
     * Example: "...TP3555TP4in..." gives "555". Returns null when the substring throws.
     */
    public static String getPhoneNumber(String fileName) {
        try {
            int index1 = fileName.indexOf("TP3");
            int index2 = fileName.indexOf("TP4");
            return fileName.substring(index1 + 3, index2);
        } catch (Exception ignore) {}
        return null;
    }

    /**
     * Returns what follows the first TP8, which for names from buildFilePath is the extension,
     * such as ".amr".
     */
    public static String getTrailer(String fileName) {
        try {
            int index2 = fileName.indexOf("TP8");
            return fileName.substring(index2 + 3, fileName.length());
        } catch (Exception ignore) {}
        return null;
    }

    public static String getTag(String fileName) {
        return extractTag(fileName);
    }

    /**
     * True only when the TP6–TP7 text is exactly "1"; a missing marker gives false.
     */
    public static boolean isFavorite(String fileName) {
        int index2 = fileName.indexOf("TP6");
        if(index2 == -1)
            return false;

        int index3 = fileName.indexOf("TP7");
        if(index3 == -1)
            return false;

        String favPart = fileName.substring(index2 + 3, index3);
        Log.d("AppUtils", "Test getIsFavorite.." + fileName + "  " + favPart);
        return "1".equals(favPart);
    }

    /**
     * True only when the TP7–TP8 text is exactly "1"; a missing marker gives false.
     */
    public static boolean isMarked(String fileName) {
        // Mark
        int index2 = fileName.indexOf("TP7");
        if(index2 == -1)
            return false;

        int index3 = fileName.indexOf("TP8");
        if(index3 == -1)
            return false;

        String markedPart = fileName.substring(index2 + 3, index3);
        return "1".equals(markedPart);
    }

    /**
     * Returns the TP5–TP6 text, or null if either marker is missing. A name straight from
     * buildRecordingName gives an empty string.
     */
    public static String extractTag(String fileName) {
        int index2 = fileName.indexOf("TP5");
        int index3 = fileName.indexOf("TP6");
        if(index2 >= 0 && index3 >= 0)
            return fileName.substring(index2 + 3, index3);
        return null;
    }
    
    /**
     * Clears the tag by renaming with an empty one. Returns the new path, or the old one if the
     * file is absent or the rename fails.
     */
    public static String normalizeFileName(File file) {
        File output = renameWithTag(file, "");
        return output.getAbsolutePath();
    }

    public static void openMainActivity(Context context) {
        Intent intent = new Intent(context, SplashActivityV3.class);
        // Only the component is taken from this intent; the launch itself uses mainIntent.
        ComponentName cn = intent.getComponent();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.setComponent(cn);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // CLEAR_TASK together with NEW_TASK clears any existing task before the splash screen
        // starts.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(mainIntent);
    }

    // Opens the splash screen with a deeplink to the settings
    public static void openSettingsDeeplink(Context context, String deeplink) {
        Intent intent = new Intent(context, SplashActivityV3.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("PARAM_OPEN_SETTING", true);
        intent.putExtra("PARAM_FROM_CALL_DORADO", true);
        intent.putExtra("click_type", "deeplink");
        intent.putExtra("click_value", deeplink);
        context.startActivity(intent);
    }

    // Open file in CallPlayerActivity
    public static void openInPlayer(Context context, File file) {
        AppUtils.openFileInActivity(context, file, CallPlayerActivityNew.class);
    }

    public static void openNoteActivity(Context context, File file) {
        AppUtils.openFileInActivity(context, file, AddNoteActivity.class);
    }

    /**
     * Starts the activity in a new, cleared task and passes the file's path as given, not made
     * absolute, plus two boolean extras.
     */
    public static void openFileInActivity(Context context, File file, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("PARAM_FILE_PATH", file.getPath());
        intent.putExtra("PARAM_FROM_NOTI", true);
        intent.putExtra("PARAM_FROM_CALL_DORADO", true);
        context.startActivity(intent);
    }

    /**
     * True unless the country code of the registered network is "in", ignoring case. When no
     * network is registered the code can be empty, which counts as outside.
     */
    public static boolean isOutsideIndia(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Country of the network the phone is registered on
        String simCountry = telephonyManager.getNetworkCountryIso();
        String defaultCountry = "in";

        if (!simCountry.equalsIgnoreCase(defaultCountry))
            return true;
        return false;
    }

    /**
     * Stores the note as the file's tag by renaming it. Returns the new path, or the original one
     * if the file is missing or the rename fails.
     */
    public static String saveNote(String recordingPath, String note) {
        Log.d("CallPlayerActivity", "Test callAddNoteActivityUtils111..." +recordingPath);
    	File file = renameWithTag(new File(recordingPath), note);
        Log.d("AppUtils", "Test saveNote111..." + file);
        return file.getAbsolutePath();
    }

    /**
     * Replaces the TP5–TP6 tag slot. Example: "xTP5oldTP60TP7..." with tag "hi" gives
     * "xTP5hiTP60TP7...". A missing file is returned as is.
     */
    public static File renameWithTag(File file, String tag) {
        Log.d("CallPlayerActivity", "Test callAddNoteActivityUtils..." +file);
        if(!file.exists()) {
            Log.d("AppUtils", "Test saveNote..." + file);
            return file;
        }

    	String fileName = file.getAbsolutePath();
    	int index2 = fileName.indexOf("TP5");
        index2 += 3;
        String part1 = fileName.substring(0, index2);
        
        int index3 = fileName.indexOf("TP6");
        String part2;
        if(index3 == -1)
            part2 = "TP6" + fileName.substring(index2);
        else
            part2 = fileName.substring(index3);
        
        // Final filename
        String updated = part1 + tag + part2;
        File updatedFile = new File(updated);
        // If the rename fails, the old File is returned and the name on disk stays as it was.
        if(file.renameTo(updatedFile))
            return updatedFile;
        return file;
    }

    /**
     * Fills phoneNumber, contactName, incoming and tag from the file's name, not its path, and
     * returns the same object. item.file must be set. The contact lookup queries the provider on
     * the calling thread.
     */
    public static Recording populateRecording(Context context, Recording item) {
        String fileName = item.file.getName();
        item.phoneNumber = getPhoneNumber(fileName);
        item.contactName = AppUtils.getContactName(context, item.phoneNumber);
        item.incoming = AppUtils.isIncoming(fileName);
        item.tag = AppUtils.getTag(item.file.getName());
        return item;
    }

    /**
     * Android 9 (API 28) and later.
     */
    public static boolean isAndroidPOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }


    /**
     * Clears adapterList and refills it from records. Null or empty input leaves a single
     * placeholder of record type 1, or nothing if instantiation fails.
     */
    public static <T extends BaseRecord> void populateList(List<T> records, List<T> adapterList, Class<T> clazz) {
        adapterList.clear();

        if(records == null || records.size() == 0) {
            T record = newRecordInstance(clazz);
            if(record != null)
                adapterList.add(record);
            return;
        }

        // A placeholder record is inserted after every step records
        int step = 10000000;
        int counter = step;
        for(int i=0; i<records.size(); i++) {
            adapterList.add(records.get(i));
            if(i == counter) {
                T record = newRecordInstance(clazz);
                if(record != null)
                adapterList.add(record);
                counter += step;
            }
        }
    }

    /**
     * Creates T through its accessible no-arg constructor and sets record type 1. Instantiation or
     * access errors are printed and give null.
     */
    public static <T extends BaseRecord> T newRecordInstance(Class<T> clazz) {
        T record = null;
        try {
            record = clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if(record != null)
            record.setRecordType(1);
        return record;
    }


    public static void showToast(View view, String message) {
        // A null view or an empty message shows nothing.
        if(view != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastResource(View view, int stringId) {
        // view must be non-null here, because it is used before showToast checks it.
        showToast(view,view.getContext().getResources().getString(stringId));
    }

}
