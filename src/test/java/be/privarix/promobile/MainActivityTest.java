package be.privarix.promobile;

import static org.junit.Assert.assertTrue;

import be.privarix.promobile.googlenavigation.GoogleNavigation;
import be.privarix.promobile.locationservices.LocationServices;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startCreatesBothPluginsFromConfigXml() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // CordovaActivity's protected appView holds the CordovaWebView and its PluginManager
        CordovaWebView appView = ReflectionHelpers.getField(activity, "appView");
        PluginManager pluginManager = appView.getPluginManager();

        assertTrue(pluginManager.getPlugin("LocationServices") instanceof LocationServices);
        assertTrue(pluginManager.getPlugin("GoogleNavigation") instanceof GoogleNavigation);
    }
}
