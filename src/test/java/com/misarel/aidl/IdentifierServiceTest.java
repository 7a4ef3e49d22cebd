/*
 * Checks that IdentifierService.Stub.asInterface gives back an object other than the stub itself,
 * and that calls on it still return the stub's answers, including a false isSupported.
 */
package com.misarel.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdentifierServiceTest {

    /**
     * Builds a stub with fixed answers. asBinder returns the stub itself, which is what the test
     * hands to asInterface as the binder.
     */
    private static IdentifierService.Stub service(final String id, final boolean supported) {
        return new IdentifierService.Stub() {
            @Override
            public String getIdentifier() {
                return id;
            }

            @Override
            public boolean isSupported() {
                return supported;
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
    }

    @Test
    public void proxyAnswersThroughTransact() throws Exception {
        IdentifierService.Stub stub = service("oaid-7f3a", true);
        IdentifierService remote = IdentifierService.Stub.asInterface(stub);

        assertNotSame(stub, remote);
        assertEquals("oaid-7f3a", remote.getIdentifier());
        assertTrue(remote.isSupported());
        assertFalse(IdentifierService.Stub.asInterface(service(null, false)).isSupported());
    }
}
