/*
 * Static helpers for decrypting and encrypting strings through CipherHelper, JSON validation, a
 * first-launch timestamp, a two-hour ad gate, an exit dialog and lookups in a list of AI entries.
 * Several public fields are decrypted once when the class loads. isAdReady and saveFirstLauchTime
 * share the "time" value in the "First_Lauch" preferences. Whichever of them runs first records
 * it, and isAdReady reports true only once two hours have passed since then.
 */
package com.sina;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.sina.bz.AI;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

	public static final String KEY_FIRST_LAUNCHER = "key_first_laucher";
	private static final long LAU_COUNT = 2 * 60 * 60 * 1000;
	/**
	 * 2 * 60 * 60 * 1000 is 7,200,000 ms, or two hours: the wait isAdReady applies after the first
	 * recorded launch.
	 */
	private static final long ADS_COUNT = 2 * 60 * 60 * 1000;
	/**
	 * These fields are filled during class initialisation. decrypt returns null on any failure, so
	 * each of them may be null.
	 */
	public static String cipherP = AppUtils
			.decrypt("QB4jK/SarUVjl1gdN1CPzGeRgsbFACVcBzM4eNAU8AkF7eIwrDY+4MgmL2IXJ0JN ",
					"DECRYPTION_KEY_PLACEHOLDER", "DECRYPTION_IV_PLACEHOLDER");
	public static String cipherFm = decrypt(
			"oxWi6Ropgpci83iqxIxsqywL6zK01eRpPWkKD1H00hc=",
			"DECRYPTION_KEY_PLACEHOLDER", "DECRYPTION_IV_PLACEHOLDER");
	public static String cipherFn = decrypt("ADsg+51L++v9WZ9iMLlfqA==",
			"DECRYPTION_KEY_PLACEHOLDER", "DECRYPTION_IV_PLACEHOLDER");
	public static String cipherB = decrypt(
			"MMxSrcuzGtNMJqEDbrf063sscsJmhcZln5Th8JUNu+Y=",
			"DECRYPTION_KEY_PLACEHOLDER", "DECRYPTION_IV_PLACEHOLDER");
	public static final String sdkVersion = "10.1";
    public static final String dsKey = "ds";
    
    public static final int RESPONSE_NOT_FOUND_ERROR = 404;
	public static final int RESPONSE_SUCCESS = 200;
	public static final int RESPOSNE_ERROR = 500;
    
    public static final String PLAY_STORE_URL = "market://details?id=";
	public static final String KEY_INSTALL_INFO = "hungo_first_install_information";
    public static final String SEND_INSTALL_INFO_FLAG= "hungo.is.send.to.server";
    
    /**
     * Accepts text that parses as either a JSON object or a JSON array. For example, "[1,2]" fails
     * the object parse but passes the array parse, so the result is true.
     */
    public static boolean isJSONValid(String test) {
	    try {
	        new JSONObject(test);
	    } catch (JSONException ex) {
	        // e.g. in case JSONArray is valid as well...
	        try {
	            new JSONArray(test);
	        } catch (JSONException ex1) {
	            return false;
	        }
	    }
	    return true;
	}
    
    /**
	 * get application name
	 */
	public static String getApplicationName(Context context) {
		int stringId = context.getApplicationInfo().labelRes;
		return context.getString(stringId);
	}
	
    /**
	 * get first launch share pref
	 */
	public static SharedPreferences getFirstLauchSharePref(Context context) {
		return context.getSharedPreferences("First_Lauch", Context.MODE_PRIVATE);
	}

	/**
	 * get first launch milliseconds
	 */
	public static long getFirstLauchMilliseconds(Context context) {
		return getFirstLauchSharePref(context)
				.getLong("time", 0);
	}
	
	/**
	 * Save first launch time
	 */
	public static void saveFirstLauchTime(Context ctx) {
		// Writes only while no time is stored (0), so a recorded first launch is never
		// overwritten. commit writes synchronously.
		if (getFirstLauchMilliseconds(ctx) == 0) {
			getFirstLauchSharePref(ctx).edit()
					.putLong("time", System.currentTimeMillis()).commit();
		}
	}
    
	public static boolean isAdReady(Context context) {
		String tag = "Admobs";
		boolean isAdReady = false;
		
		long timeFirst = getFirstLauchMilliseconds(context);
		long timeNow = System.currentTimeMillis();
		long countdownTimer = timeNow - timeFirst;
		
		lg.LOGI(tag, "Countdown timer: " + countdownTimer
				+ ", now: " + timeNow
				+ ", first: " + timeFirst);
		
		// First Launch
		if(timeFirst == 0) {
			// On the first call the timestamp is stored and false is returned, so ads wait at
			// least two hours from this call.
			getFirstLauchSharePref(context).edit()
					.putLong("time", System.currentTimeMillis()).commit();
			lg.LOGI(tag, "Save first launch: " + timeNow);
		} 
		else if(timeFirst != 0
				&& (timeNow - timeFirst) >= ADS_COUNT) {
			// For example, a first launch at 1,000,000 ms and a current time of 8,200,000 ms
			// differ by 7,200,000, exactly ADS_COUNT, so the result is true.
			isAdReady = true;
			lg.LOGI(tag, "Ready to show");
		}
		return isAdReady;
	}
    
    /**
	 * decrypt property
	 */
	public static String decrypt(String property, String mystringkey,
			String myivkey) {
		// Any exception from CipherHelper is caught and its stack trace printed, so callers get
		// null instead of an exception.
		String decryptValue = null;
		try {
			CipherHelper helper = new CipherHelper();
			decryptValue = helper.decrypt(property, mystringkey, myivkey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptValue;
	}
	
	/**
	 * encode string, with all whitespace removed
	 */
	public static String encodeCompact(String property, String mystringkey,
			String myivkey) {
		String encodedValue = null;
		try {
			CipherHelper helper = new CipherHelper();
			encodedValue = helper.encrypt(property, mystringkey, myivkey);
			// Removes every whitespace run, including line breaks in the encoded output, so the
			// result is one unbroken string.
			encodedValue = encodedValue.replaceAll("\\s+", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encodedValue;
	}
    
	public static final void showExitDialog(final Context context) {
		AlertDialog.Builder alertDialogBuilder;
		// Lollipop and later use the Material light alert theme. Older versions fall back to the
		// context's default dialog theme.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			alertDialogBuilder = new AlertDialog.Builder(context);
		}
		// The title and message are decrypted each time the dialog is shown. A failed decrypt
		// yields a null text.
		alertDialogBuilder.setTitle(decrypt("C0pAnmQIbwsU4dNars84+A== ",
				"DECRYPTION_KEY_PLACEHOLDER", "DECRYPTION_IV_PLACEHOLDER"));

		// set dialog message
		alertDialogBuilder.setMessage(decrypt("StKjZOiDemIoEo4fKTo8+dH9HuFXQdAGuNN4y9QRi/I=",
				"DECRYPTION_KEY_PLACEHOLDER", "DECRYPTION_IV_PLACEHOLDER"))
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// The cast requires context to be an Activity. Because the dialog
								// is not cancelable, pressing OK is the only way to close it, and
								// doing so also finishes the activity.
								Activity activity = (Activity) context;
								activity.finish();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}
	
	public static void placeholder(Context context) {

	}
	
	public static int isExist(String package_name, List<AI> listResources) {
		Log.i("TAG_PK", String.valueOf(package_name));
		int index = -1;
		// Returns the index of the first entry whose package name ends with the given name, or -1
		// if none does. Because the match is on a suffix, "y" also matches "x.y".
		for (int i = 0; i < listResources.size(); i++) {
				if (listResources
						.get(i).getPackage_name().endsWith(package_name)) {
					index = i;
					break;
				}
		}
		return index;
	}
	
	public static int isOneLiveAtLeast(Context context, List<AI> listResources) {
		int result = -1;
		// Only the first entry with isLiving true is examined. The result is -2 if that entry's
		// package is installed, its index if not, and -1 when no entry is living. For example,
		// [not living, living and not installed] gives 1.
		for (int i = 0; i < listResources.size(); i++) {
			if(listResources
					.get(i).isLiving()) {
				if(HandleInstall.isInstalled(context, listResources.get(i).getPackage_name())) {
					result = -2; // one of living apps is installed.
				}else
					result = i; // index of the first living app, which isn't installed.
				break;
			}
		}
		return result;
	}
	
	public static String getCountryCode(Activity act) {
		return act.getResources().getConfiguration().locale
				.getCountry();
	}
	
	public static String getAndroidSDKVersion() {
		// Returns the API level as a decimal string, for example "21" on Lollipop.
		return String.valueOf(android.os.Build.VERSION.SDK_INT);
	}
}
