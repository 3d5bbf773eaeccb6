/*
 * Declares a one-method Binder interface for asking another component to close its launcher, with
 * a stub for the serving side and a proxy for the calling side. A caller passes an IBinder to
 * asInterface, which returns the stub itself when it lives in this process and otherwise wraps the
 * binder in the proxy. The proxy writes the interface descriptor and sends transaction code 1. The
 * stub's onTransact checks that descriptor, runs closeLauncher and writes an empty success reply.
 * Both sides must use the same descriptor string, or enforceInterface rejects the call.
 */
package com.solvivan.rocketclean;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MainBackLauncherCloseInterface extends IInterface {

    abstract class MainBackLauncherCloseStub extends Binder implements MainBackLauncherCloseInterface {
        public MainBackLauncherCloseStub() {
            attachInterface(this, "com.bridazo.test.main.IMainBackLauncherCloseAidlInterface");
        }

        public static MainBackLauncherCloseInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder is a stub in this process, so its methods are
            // called directly without marshalling.
            IInterface queryLocalInterface = obj.queryLocalInterface("com.bridazo.test.main.IMainBackLauncherCloseAidlInterface");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof MainBackLauncherCloseInterface)) {
                return new MainBackLauncherCloseProxy(obj);
            }
            return (MainBackLauncherCloseInterface) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1598968902:
                    // Answers the descriptor query by writing the descriptor string back to the
                    // caller.
                    reply.writeString("com.bridazo.test.main.IMainBackLauncherCloseAidlInterface");
                    return true;
                case 1:
                    // Rejects the parcel if its leading token is not this descriptor, before
                    // closeLauncher runs.
                    data.enforceInterface("com.bridazo.test.main.IMainBackLauncherCloseAidlInterface");
                    closeLauncher();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static final class MainBackLauncherCloseProxy implements MainBackLauncherCloseInterface {
            private IBinder remote;

            MainBackLauncherCloseProxy(IBinder remote) {
                this.remote = remote;
            }

            public final IBinder asBinder() {
                return this.remote;
            }

            public final void closeLauncher() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bridazo.test.main.IMainBackLauncherCloseAidlInterface");
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows on the calling thread any exception the stub wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels come from a pool and are returned in finally, even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void closeLauncher() throws RemoteException;
}
