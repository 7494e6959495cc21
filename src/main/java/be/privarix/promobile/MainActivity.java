/*
 * Starts the app as a Cordova activity and loads the launch page into its web view once the base
 * setup has run.
 */
package be.privarix.promobile;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The app's start: Cordova reads res/xml/config.xml, creates the plugins named there and loads
 * the launch page.
 */
public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first, because it reads config.xml and sets launchUrl.
        super.onCreate(savedInstanceState);

        // Set by <content src="index.html" /> in config.xml
        loadUrl(launchUrl);
    }
}
