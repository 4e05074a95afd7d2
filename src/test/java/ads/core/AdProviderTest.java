/*
 * Exercises the ad provider API under Robolectric with a recording callback object. Two tests
 * build a real Activity, create the provider from an AdManager lambda, set the listener, show, and
 * compare the recorded event list: one for an adapter that loads and one for a class that doesn't
 * exist. The third checks the network availability helpers.
 */
package ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdProviderTest {

    /** Records, and prints, each callback as it arrives. */
    static class PrintingCallbacks implements AdCallbacks {
        /**
         * Events are kept in arrival order, so the tests can compare whole lists and positions
         * such as index 4.
         */
        final List<String> events = new ArrayList<>();

        void record(String event) {
            System.out.println("ad callback: " + event);
            events.add(event);
        }

        @Override public void onAdLoaded(AdProvider ad) { record("onAdLoaded"); }
        @Override public void onShown() { record("onShown"); }
        @Override public void onComplete() { record("onComplete"); }
        @Override public void onClosed() { record("onClosed"); }
        @Override public void onError(String message) { record("onError: " + message); }
    }

    /** The README's example: an ad provider for a manager naming the adapter, shown once. */
    @Test
    public void showsTheAdOfTheNamedAdapter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AdManager has a single method, so a lambda returning the adapter's class name serves as
        // the manager.
        AdManager manager = () -> "com.cleveradssolutions.adapters.AdMobAdapter";

        AdProvider provider = AdProvider.create(manager);
        PrintingCallbacks callbacks = new PrintingCallbacks();
        provider.setListener(callbacks);
        assertTrue(provider.isReady());
        provider.attachActivity(activity);
        provider.show(activity, new ShowOptions());

        // The list is checked right after show returns, so all four callbacks must have arrived by
        // then, in this order.
        assertEquals(List.of("onAdLoaded", "onShown", "onComplete", "onClosed"), callbacks.events);
        // After one show the same provider is no longer ready, and a second show must add an error
        // as the fifth event.
        assertFalse(provider.isReady());
        provider.show(activity, new ShowOptions());
        assertTrue(callbacks.events.get(4).startsWith("onError"));
    }

    @Test
    public void anAdapterThatCannotBeLoadedIsNeverReady() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdProvider provider = AdProvider.create(() -> "com.cleveradssolutions.adapters.MissingAdapter");
        PrintingCallbacks callbacks = new PrintingCallbacks();
        provider.setListener(callbacks);

        // Though the provider is not ready, attachActivity and show must not throw, and show's
        // only effect is a single onError.
        assertFalse(provider.isReady());
        provider.attachActivity(activity);
        provider.show(activity, new ShowOptions());
        // The expected text is the message AdapterProxy.show sends when it holds no adapter.
        assertEquals(List.of("onError: Adapter com.cleveradssolutions.adapters.MissingAdapter is not available"),
                callbacks.events);
    }

    @Test
    public void onlyThePresentAdaptersAreAvailable() {
        // The mask must be 25 characters with only the first one set, which agrees with the single
        // available network in the next assertion.
        assertEquals("1" + "0".repeat(24), NetworkSupport.getAvailabilityMask());
        assertEquals(List.of("AdMob"), NetworkSupport.getAvailableNetworks());
        assertTrue(NetworkSupport.isNetworkAvailable("AdMob"));
        assertFalse(NetworkSupport.isNetworkAvailable("Pangle"));
        // mapNetworkName renames the available network and returns the other name exactly as
        // given.
        assertEquals("GoogleAds", NetworkSupport.mapNetworkName("AdMob"));
        assertEquals("Pangle", NetworkSupport.mapNetworkName("Pangle"));
    }
}
