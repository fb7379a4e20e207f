/*
 * Covers how DeviceInfo.getImeiCode picks a device id and how EmulatorDetector reads build values.
 * The id is cached in a static field, so each test, and the switch to the store provider, first
 * clears that cache by reflection.
 */
package com.ld.sdk.account.api;

import static com.ld.sdk.TestSdk.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import com.ld.sdk.account.emulator.EmulatorDetector;
import com.ld.sdk.account.utils.ProviderUtils;
import com.ld.sdk.stub.StoreAppProvider;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * The device id DeviceInfo sends, and the emulator checks.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    /**
     * s_imei is static and survives between tests in one JVM; setting it to null forces the next
     * getImeiCode call to work out the id again.
     */
    @Before
    public void forgetTheCachedId() throws Exception {
        Field imei = DeviceInfo.class.getDeclaredField("s_imei");
        imei.setAccessible(true);
        imei.set(null, null);
    }

    @Test
    public void deviceIdIsTheStoreAppsWhenInstalledElseAStableOne() throws Exception {
        String own = DeviceInfo.getImeiCode(app());
        assertFalse(own.isEmpty());
        assertEquals(own, DeviceInfo.getImeiCode(app()));

        // The id from the first part is still cached, so without clearing it the provider
        // registered next would never be asked.
        forgetTheCachedId();
        Robolectric.setupContentProvider(StoreAppProvider.class, ProviderUtils.LD_STORE_PROVIDER_NAME);
        Bundle store = app().getContentResolver().call(Uri.parse("content://" + ProviderUtils.LD_STORE_PROVIDER_NAME),
                ProviderUtils.IMEI, "", null);
        assertEquals(store.getString("imei"), DeviceInfo.getImeiCode(app()));
    }

    @Test
    public void emulatorBuildValuesAreDetected() {
        ShadowBuild.setProduct("sdk");
        assertTrue(EmulatorDetector.isEmulator(app()));
        // The product is set back to a non-emulator value so that this assertion depends only on
        // the fingerprint.
        ShadowBuild.setProduct("vivo");
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:10/QSR1/1:userdebug/dev-keys");
        assertTrue(EmulatorDetector.isEmulator(app()));
    }
}
