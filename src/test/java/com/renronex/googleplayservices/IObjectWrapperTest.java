/*
 * Checks the binder plumbing of IObjectWrapper.Stub, with an empty anonymous subclass as the local
 * object. asInterface returns null for null, the stub itself for a local stub, and a proxy around
 * any other binder. An interface transaction writes the stub's descriptor into the reply.
 */
package com.renronex.googleplayservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IObjectWrapperTest
{
    private final IObjectWrapper.Stub stub = new IObjectWrapper.Stub() { };

    @Test
    public void asInterfaceKeepsLocalStubsAndWrapsOtherBinders()
    {
        assertNull(IObjectWrapper.Stub.asInterface(null));
        assertSame(stub, IObjectWrapper.Stub.asInterface(stub));

        Binder other = new Binder();
        // A plain Binder has no local interface attached for this descriptor, so a proxy is built.
        // The proxy still hands back the same binder.
        IObjectWrapper proxy = IObjectWrapper.Stub.asInterface(other);
        assertNotSame(other, proxy);
        assertSame(other, proxy.asBinder());
    }

    @Test
    public void interfaceTransactionAnswersTheRegisteredDescriptor() throws Exception
    {
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        stub.onTransact(IBinder.INTERFACE_TRANSACTION, data, reply, 0);
        // Rewinds the reply before reading, since writing left its position at the end.
        reply.setDataPosition(0);
        assertEquals(stub.getInterfaceDescriptor(), reply.readString());
    }
}
