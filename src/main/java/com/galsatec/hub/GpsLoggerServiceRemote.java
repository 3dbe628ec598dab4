package com.galsatec.hub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The interface GpsService hands to the clients that bind to it, and the binder it returns.
 */
public interface GpsLoggerServiceRemote extends IInterface {

    long getElapsedTime() throws RemoteException;

    void startLogging() throws RemoteException;

    int getStatus() throws RemoteException;

    void stopLogging() throws RemoteException;

    /**
     * The service implements the four calls in a subclass; asBinder returns the stub itself, which
     * is the binder handed out on bind.
     */
    abstract class GpsLoggerServiceStub extends Binder implements GpsLoggerServiceRemote {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
