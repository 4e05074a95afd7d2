/*
 * Checks three analytics value types. LocationConfig's with-methods return new configs that
 * compare by value and leave the original untouched. SecureUrl upgrades only the http scheme.
 * PermissionsProtobufConverter carries a permission set through its proto form and back.
 */
package io.appmetrica.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.appmetrica.analytics.location.impl.LocationConfig;
import io.appmetrica.analytics.locationapi.internal.CacheArguments;
import io.appmetrica.analytics.locationapi.internal.LocationFilter;
import io.appmetrica.analytics.networktasks.impl.SecureUrl;
import io.appmetrica.analytics.remotepermissions.impl.PermissionsProtobufConverter;
import io.appmetrica.analytics.remotepermissions.impl.RemotePermissions;
import io.appmetrica.analytics.remotepermissions.impl.RemotePermissionsProto;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsModelsTest {

    @Test
    public void locationConfigsAreReplacedNotChanged() {
        LocationConfig config = new LocationConfig();
        LocationConfig filtered = config.withLocationFilter(new LocationFilter(1000L, 50f));
        LocationConfig cached = filtered.withCacheArguments(new CacheArguments(1L, 2L));

        // The original still equals a default config, so withLocationFilter built a new one.
        assertEquals(new LocationConfig(), config);
        assertEquals(new LocationFilter(1000L, 50f), cached.getLocationFilter());
        assertEquals(new CacheArguments(1L, 2L), cached.getCacheArguments());
        // A config given only a filter keeps default CacheArguments, and its equals and hashCode
        // agree with one built by the constructor.
        assertEquals(new LocationConfig(new LocationFilter(1000L, 50f), new CacheArguments()), filtered);
        assertEquals(filtered.hashCode(), new LocationConfig(new LocationFilter(1000L, 50f), new CacheArguments()).hashCode());
        assertNotEquals(filtered, cached);
    }

    @Test
    public void onlyHttpIsMadeSecure() {
        // Only the scheme changes; host, path and query stay as given.
        assertEquals("https://example.test/a?b=1", new SecureUrl("http://example.test/a?b=1").getUrl());
        assertEquals("ftp://example.test/a", new SecureUrl("ftp://example.test/a").getUrl());
        assertEquals("", new SecureUrl("").getUrl());
        // Empty input stays empty and null stays null, with no exception.
        assertNull(new SecureUrl(null).getUrl());
    }

    @Test
    public void permissionsSurviveTheProto() {
        PermissionsProtobufConverter converter = new PermissionsProtobufConverter();
        Set<String> permissions = Set.of("android.permission.CAMERA", "android.permission.INTERNET");

        assertEquals(permissions, converter.toModel(converter.fromModel(new RemotePermissions(permissions))).permissionNames());
        // A default proto gives an empty set, not null.
        assertTrue(converter.toModel(new RemotePermissionsProto()).permissionNames().isEmpty());
    }
}
