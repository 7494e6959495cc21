/*
 * Opens turn-by-turn navigation from a Cordova call: execute routes the "Navigate" action to
 * Navigate, which builds a google.navigation view intent from the first argument's address, checks
 * it with CanHandleIntent, then starts it, reporting through the stored callback context.
 */
package be.privarix.promobile.googlenavigation;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleNavigation extends CordovaPlugin
{
	public static final String NavigateAction = "Navigate";
	public static final String LatitudeKeyName 	= "Latitude";
	public static final String LongitudeKeyName 	= "Longitude";
	public static final String DestinationAddressKeyName 	= "DestinationAddress";

	private CallbackContext mCallbackContext;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException
	{
		// Stored before dispatch because Navigate reports its result through this field.
		mCallbackContext = callbackContext;
		boolean success = false;
		
		if (NavigateAction.equals(action))
		{
			success = Navigate(args);
		}
     	// Navigate has usually finished the callback already, so this guard avoids a second reply;
     	// other actions return false without any callback.
     	if (success && !mCallbackContext.isFinished())
     	{
			mCallbackContext.success();
     	}


		return success;
	}

	public boolean CanHandleIntent(Intent intent)
	{
		// MATCH_DEFAULT_ONLY limits the query to activities that accept implicit intents like this
		// one.
		List list = cordova.getActivity().getBaseContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		return list.size() > 0;
	}

	private boolean Navigate(JSONArray args)
	{
		boolean success = false;

		try
		{
			// Throws JSONException when args is empty or the address key is missing; the catch
			// below reports it.
			JSONObject data = args.getJSONObject(0);
			final String address 	= data.getString(DestinationAddressKeyName);


			if (address != null && !address.isEmpty())
			{
				// For example, "Main St 1" gives "google.navigation:q=Main%20St%201", with the address
				// URI-encoded.
				String format = String.format(Locale.ENGLISH, "google.navigation:q=%s", Uri.encode(address));
				Intent directionsIntent =  new Intent(Intent.ACTION_VIEW, Uri.parse(format));

				if (!CanHandleIntent(directionsIntent))
				{
					mCallbackContext.error("No navigation app installed.");
					// Returning here avoids startActivity throwing when no activity resolves.
					return false;
				}
				cordova.getActivity().startActivity(directionsIntent);

				mCallbackContext.success();
				success = true;
			}
			else
			{
				mCallbackContext.error("Invalid coordinates.");
				success = false;
			}
		}
		catch (JSONException ex)
		{
			mCallbackContext.error(ex.getMessage());
			success = false;
		}

		return success;
	}
}
