/*
 * Wraps Android intents for sending SMS, dialing, showing a location on a map, sharing text,
 * browsing, taking or picking a picture, adding a home-screen shortcut and testing whether an
 * intent has a handler. Dialing goes through dial, which turns several numbers into a choice
 * dialog, then dialSingle, which normalizes one number and places the call. Both return early when
 * the channel is flagged isOnePeopleOnePad. share, dialSingle and geo's last fallback ignore
 * launch failures; the other launches let them reach the caller.
 */
package com.draronia.android.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.android.apps.aiguang.util.ChannelUtils;
import com.draronia.android.apps.aiguang.util.UpgradeUtils;
import com.draronia.android.common.types.GpsCoord;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * System utilities.
 */

public class SystemUtils {

    /**
     * Opens an SMS composer with the body prefilled; the sms: URI names no recipient, so the user
     * picks one.
     */
    public static void sms(Context context, String content) {

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri
            .parse("sms:"));
        sendIntent.putExtra("sms_body", content /* sms_body */);
        context.startActivity(sendIntent);
    }

    /**
     * The Activity cast throws for any other context; that is caught and printed so dialing still
     * goes ahead. Numbers split on runs of whitespace: "123 456" shows a dialog listing both,
     * while a single number goes to dialSingle unchanged.
     */
    public static void dial(final Context context, String tel) {
    		//此处由于使用的是ListActivity，所以try了一下，不行就掉该方法
    		try {
    			UpgradeUtils.createDeaultUtils((Activity)context).setInitiative(true);
    		} catch (Exception e) {
    			System.err.println("类型转化错误");
    		}
    		boolean isOnePeopleOnePad = ChannelUtils.get().isOnePeopleOnePad();
    		if(isOnePeopleOnePad){
    			return;
    		}
            final String[] tels = tel.split("\\s+");
            if (tels.length == 1) {
                dialSingle(context,tel);
            } else if (tels.length > 1) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(
                    context);
                builder.setTitle("选择电话");
                // Holds the same array passed to setItems, so the clicked index which selects the
                // matching number.
                class TempClickHandler implements DialogInterface.OnClickListener{
                	final String [] mData;
                	public TempClickHandler(String [] data){
                		this.mData = data;
                	}
					public void onClick(DialogInterface dialog, int which) {
						dialSingle(context, mData[which]);
					}
                }
                builder.setItems(tels, new TempClickHandler(tels));
                builder.create().show();
            }
       
    }

    /**
     * Microdegrees are divided by 1E6, latitude first, so 39900000 becomes 39.9. ASCII parentheses
     * in the label become full-width ones, so they cannot close the "(title)" part of the query
     * early. It tries the package in googlemap_pkg, then brut_googlemap_pkg, and falls back to a
     * generic geo intent only when neither is installed.
     */
    public static void geo(Context context, GpsCoord coord, String label) {
    	final int latitudeE6 = coord.getLatE6();
        final int longitudeE6 = coord.getLngE6();
        final String title = label.replace('(', '（')
                .replace(')', '）');

        final StringBuilder sb = new StringBuilder();
        sb.append("geo:");
        sb.append(latitudeE6 / 1E6);
        sb.append(',');
        sb.append(longitudeE6 / 1E6);
        sb.append("?q=");
        sb.append(latitudeE6 / 1E6);
        sb.append(',');
        sb.append(longitudeE6 / 1E6);
        sb.append("(");
        sb.append(title);
        sb.append(")");
        
        String googlemap_pkg = "com.google.android.apps.maps";
        String brut_googlemap_pkg = "brut.googlemaps";
        try {
            context.getPackageManager().getPackageInfo(googlemap_pkg,
                PackageManager.GET_ACTIVITIES);
            final Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(sb.toString()));
            i.setClassName(googlemap_pkg, "com.google.android.maps.MapsActivity");
            context.startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            try {            
                context.getPackageManager().getPackageInfo(brut_googlemap_pkg, PackageManager.GET_ACTIVITIES);
                final Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(sb.toString()));
                i.setClassName(brut_googlemap_pkg, "com.google.android.maps.MapsActivity");
                context.startActivity(i);
            } catch (PackageManager.NameNotFoundException ee) {
                // The fallback drops the coordinates and searches by the URI-encoded label, its
                // encoded parenthesized form and the device language. If nothing handles this
                // intent, the failure is ignored.
                sb.setLength(0);
                sb.append("geo:0,0?q=");
                
                String ql = Uri.encode(label);
                sb.append(ql);
                
                String loc = Uri.encode("("+label+")");
                sb.append(loc);
                
                sb.append("&hl="+Locale.getDefault().getLanguage());
                try {                    
                   context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(sb.toString())));
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Sends plain text with a subject through a chooser titled chooserDialogTitle; any launch
     * failure is ignored.
     */
    public static void share(Context context,
        String emailSubject /* ab share title */, String body, String chooserDialogTitle) {

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, body /* ab share body */);
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject /* ab share title */);
        intent.setType("text/*");

        try {
            context.startActivity(Intent.createChooser(intent,
            		chooserDialogTitle));
        } catch (Exception e) {
        }
    }

    /**
     * There is no catch here, so if nothing can open the link the exception reaches the caller.
     */
    public static void browse(Context context, String link) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        context.startActivity(intent);
    }

    /**
     * The camera app writes the image to file, and the outcome returns to from's onActivityResult
     * with requestCode.
     */
    public static void takePicture(int requestCode, Activity from, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        from.startActivityForResult(intent, requestCode);
    }

    public static void selectPicture(int requestCode, Activity from) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        from.startActivityForResult(intent, requestCode);
    }
    
    /**
     * Skipped when Build.DISPLAY starts with the prefix tested here. The shortcut uses the app's
     * label, icon and launch intent, and "duplicate" false asks the launcher not to add a second
     * copy.
     */
    public static void installShortcut(Context ctx) {
        if (TextUtils.isEmpty(Build.DISPLAY) || !Build.DISPLAY.startsWith("MIUI")) {
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ctx.getString(ctx.getApplicationInfo().labelRes));
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(ctx, ctx.getApplicationInfo().icon));
            intent.putExtra("duplicate", false);
            ctx.sendBroadcast(intent);
        }
    }
    
    /**
     * Builds an intent from action plus an optional uri and type, then delegates to the Intent
     * overload.
     */
    public static boolean isIntentAvailable(Context context, String action, Uri uri, String type)
    {
        Intent intent = (uri != null) ? new Intent(action, uri) : new Intent(action);
        if (type != null) {
            intent.setType(type);
        }
        return isIntentAvailable(context, intent);
    }
    
    public static boolean isIntentAvailable(Context context, String action, String type)
    {
        Intent intent = new Intent(action);
        if (type != null) {
            intent.setType(type);
        }
        
        return isIntentAvailable(context, intent);
    }
    
    /**
     * Returns true when at least one activity resolves, counting only those that accept the
     * default category, as startActivity requires.
     */
    public static boolean isIntentAvailable(Context context, Intent intent)
    {
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> list  = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !list.isEmpty();
    }
    /**
     * Checks the channel flag again because the dialog path calls this directly. Hyphens are
     * removed, then each comma, 'p', 'w' or CJK ideograph becomes four commas, so "010-1234p5"
     * becomes "0101234,,,,5". A failed call is ignored.
     */
    private static void dialSingle(final Context context, String tel) {
    	boolean isOnePeopleOnePad = ChannelUtils.get().isOnePeopleOnePad();
		if(!isOnePeopleOnePad){
			Log.d("temp","replace,before=" + tel);
			tel = tel.replace("-", "");
            Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel.replaceAll("[,pw\u4e00-\u9fa5]", ",,,,")));
            Log.d("temp","replace,after=" + tel.replaceAll("[,pw\u4e00-\u9fa5]", ",,,,"));
            try {
                context.startActivity(call);
            } catch (Exception e) {
            }
		}
	}
}
