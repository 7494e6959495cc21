/*
 * Starts MainActivity under Robolectric and drives the two plugins from config.xml through their
 * execute methods, as the JavaScript bridge would. Each test first sets device state (location
 * providers, an activity that takes google.navigation: views, activity checking), then calls exec
 * and checks the one captured PluginResult or the started intent. results persists across calls
 * within a test and is emptied only by assertResult. So each exec that sends a result must be
 * followed by one assertResult, or results must be checked empty.
 */
package be.privarix.promobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;

import be.privarix.promobile.googlenavigation.GoogleNavigation;
import be.privarix.promobile.locationservices.LocationServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/** The app as it starts, and each plugin action called as cordova.exec calls it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private CordovaWebView appView;
    private PluginManager pluginManager;
    /**
     * Holds the first result of each exec call in order; assertResult expects exactly one and
     * clears it.
     */
    private final List<PluginResult> results = new ArrayList<>();

    @Before
    public void startApp() {
        // setup() runs the activity through create, start, resume and visible, so onCreate has
        // loaded the launch URL and the plugins exist before any test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // CordovaActivity's protected appView holds the CordovaWebView and its PluginManager
        appView = ReflectionHelpers.getField(activity, "appView");
        pluginManager = appView.getPluginManager();
    }

    /** As PluginManager.exec runs a call; results gets what JavaScript gets, the first result alone. */
    private boolean exec(String service, String action, String args) throws JSONException {
        // A fresh context per call keeps isFinished false at the start of every exec.
        CallbackContext callbackContext = new CallbackContext("callback", appView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                // A result without keepCallback finishes the context, so any later result for the
                // same call is left out, as JavaScript would never see it.
                if (!isFinished()) results.add(result);
                super.sendPluginResult(result);
            }
        };
        // Calling the plugin directly rather than through PluginManager.exec hands the plugin's
        // own boolean return to the test.
        return pluginManager.getPlugin(service).execute(action, args, callbackContext);
    }

    private void assertResult(PluginResult.Status status, String message) {
        assertEquals(1, results.size());
        // getStatus returns an int, so the enum is compared by its ordinal.
        assertEquals(status.ordinal(), results.get(0).getStatus());
        assertEquals(message, results.get(0).getStrMessage());
        // Clearing lets the same test check its next exec against an empty list.
        results.clear();
    }

    private void providers(boolean gps, boolean network) {
        LocationManager locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(locationManager);
        // Both providers are set on every call, so a later call in the same test overrides earlier
        // state completely.
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
    }

    /** As on a device with a navigation app, whose activity takes google.navigation: views. */
    private void installNavigationApp() {
        ComponentName navigationActivity = new ComponentName("com.example.navigation", "com.example.navigation.NavigationActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit intents passed to startActivity only match filters that carry CATEGORY_DEFAULT,
        // so without it nothing would resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("google.navigation");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(navigationActivity);
        packageManager.addIntentFilterForActivity(navigationActivity, filter);
    }

    @Test
    public void startCreatesBothPluginsFromConfigXml() {
        // Service names must match the feature names in config.xml exactly.
        assertTrue(pluginManager.getPlugin("LocationServices") instanceof LocationServices);
        assertTrue(pluginManager.getPlugin("GoogleNavigation") instanceof GoogleNavigation);
    }

    @Test
    public void getStatusSucceedsWhenGpsIsOn() throws JSONException {
        // GPS alone is enough; the network provider is left off to show it is not needed.
        providers(true, false);

        assertTrue(exec("LocationServices", "getStatus", "[]"));
        assertResult(PluginResult.Status.OK, "OK");
    }

    @Test
    public void getStatusFallsBackToNetworkAndFailsWhenBothAreOff() throws JSONException {
        // With GPS off but network on the status is still OK, so either provider suffices.
        providers(false, true);
        assertTrue(exec("LocationServices", "getStatus", "[]"));
        assertResult(PluginResult.Status.OK, "OK");

        providers(false, false);
        assertTrue(exec("LocationServices", "getStatus", "[]"));
        // With both off the error has an empty message, yet execute still returns true.
        assertResult(PluginResult.Status.ERROR, "");
    }

    @Test
    public void navigateStartsNavigationToTheAddress() throws JSONException {
        // Without an installed handler, CanHandleIntent would be false for this intent.
        installNavigationApp();
        assertTrue(exec("GoogleNavigation", "Navigate", "[{\"DestinationAddress\": \"Main St 1\"}]"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The address is percent-encoded into the query: the spaces in Main St 1 become %20.
        assertEquals("google.navigation:q=Main%20St%201", started.getDataString());
        assertResult(PluginResult.Status.OK, "OK");
    }

    @Test
    public void navigateReportsABadAddressAndStartsNothing() throws JSONException {
        // An empty address is rejected with false and an error, before anything is started.
        assertFalse(exec("GoogleNavigation", "Navigate", "[{\"DestinationAddress\": \"\"}]"));
        assertResult(PluginResult.Status.ERROR, "Invalid coordinates.");

        assertFalse(exec("GoogleNavigation", "Navigate", "[]"));
        // This message and the next are the JSON library's exception text passed through, so they
        // depend on its wording.
        assertResult(PluginResult.Status.ERROR, "Index 0 out of range [0..0)");

        assertFalse(exec("GoogleNavigation", "Navigate", "[{}]"));
        assertResult(PluginResult.Status.ERROR, "No value for DestinationAddress");

        // None of the three failures started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a device without a navigation app, where startActivity would throw
        shadowOf(activity.getApplication()).checkActivities(true);
        // A valid address still fails with false and a fixed message when nothing handles
        // google.navigation: views.
        assertFalse(exec("GoogleNavigation", "Navigate", "[{\"DestinationAddress\": \"Main St 1\"}]"));
        assertResult(PluginResult.Status.ERROR, "No navigation app installed.");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otherActionsAreInvalid() throws JSONException {
        // Unknown actions return false and send no result; action names are case-sensitive, so
        // navigate is not Navigate.
        assertFalse(exec("LocationServices", "getLocation", "[]"));
        assertFalse(exec("GoogleNavigation", "navigate", "[{\"DestinationAddress\": \"Main St 1\"}]"));
        // Because results stays empty, these calls need no assertResult.
        assertTrue(results.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void canHandleIntentSeesOnlyAnInstalledHandler() {
        GoogleNavigation navigation = (GoogleNavigation) pluginManager.getPlugin("GoogleNavigation");
        // The raw space does not matter here, since matching uses only the action, category and
        // scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=Main St 1"));
        // Before the install, nothing resolves the intent.
        assertFalse(navigation.CanHandleIntent(intent));

        installNavigationApp();
        assertTrue(navigation.CanHandleIntent(intent));
    }
}
