/*
 * When registered as a Robolectric shadow, it replaces ServiceWorkerController.getInstance with a
 * controller that returns no settings and ignores the client. This lets Cordova's web view client
 * start in tests.
 */
package be.privarix.promobile;

import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-side stand-in for the WebView provider, which Robolectric lacks: Cordova's
 * SystemWebViewClient registers its ServiceWorkerClient here.
 */
@Implements(ServiceWorkerController.class)
public class ShadowServiceWorkerController {

    @Implementation
    protected static ServiceWorkerController getInstance() {
        // A new instance is built on every call and nothing is kept, so a registered client is
        // never invoked.
        return new ServiceWorkerController() {
            @Override
            public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                return null;
            }

            @Override
            public void setServiceWorkerClient(ServiceWorkerClient client) {
            }
        };
    }
}
