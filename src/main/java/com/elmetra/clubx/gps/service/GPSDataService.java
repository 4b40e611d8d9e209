/*
 * Bound Android service that answers every bind with a new GPSServiceBinder, which adds no members
 * to Binder, so clients get a handle but no calls through it.
 */
package com.elmetra.clubx.gps.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class GPSDataService extends Service
{
    public GPSDataService()
    {

    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return new GPSServiceBinder();
    }

    public class GPSServiceBinder extends Binder
    {

    }
}
