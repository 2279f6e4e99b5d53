/*
 * Declares a Binder interface with no methods of its own beyond asBinder. Stub is the local side:
 * it registers its descriptor on construction and answers only the descriptor query in onTransact.
 * Proxy is the client side and holds a remote IBinder. asInterface picks between them, returning
 * the registered local object when one is found and a Proxy otherwise.
 */
package com.google.android.gms.dynamic;

import android.os.IInterface;

public interface IObjectWrapper extends IInterface
{
    public abstract static class Stub extends android.os.Binder implements IObjectWrapper
    {
        
        public Stub()
        {
            // Registers this object under the descriptor so that queryLocalInterface on the same
            // binder returns it; asInterface relies on that to hand back the Stub itself instead
            // of a proxy.
            this.attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
        }
        
        public static IObjectWrapper asInterface(android.os.IBinder binder)
        {
            IObjectWrapper result;
            
            // A null binder yields null rather than a proxy around nothing.
            if (binder == null)
            {
                result = null;
            }
            else
            {
                // A binder whose Stub is in this process returns the object registered in the
                // constructor; otherwise the query gives null and control falls to the Proxy
                // branch.
                IInterface queryResult = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
                if (queryResult != null && queryResult instanceof IObjectWrapper)
                {
                    result = (IObjectWrapper)queryResult;
                }
                else
                {
                    result = new Proxy(binder);
                }
            }
            
            return result;
        }
        
        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }
        
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            boolean result;
            
            switch (code)
            {
                // INTERFACE_TRANSACTION is the framework's descriptor query, and replying with the
                // descriptor lets the caller confirm the interface. Every other code goes to
                // Binder's default handling.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString("com.google.android.gms.dynamic.IObjectWrapper");
                    result = true;
                    break;
                }
                default:
                {
                    result = super.onTransact(code, data, reply, flags);
                    break;
                }
            }
            
            return result;
        }
        
        /**
         * Client-side wrapper for a remote binder; it declares no call methods, so all it does is
         * hand back the binder it holds.
         */
        private static class Proxy implements IObjectWrapper
        {
            
            Proxy(android.os.IBinder remote)
            {
                this.remote = remote;
            }
            
            private android.os.IBinder remote;
            
            @Override
            public android.os.IBinder asBinder()
            {
                return remote;
            }
        }
    }
}
