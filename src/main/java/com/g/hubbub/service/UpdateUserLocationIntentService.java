/*
 * Runs as a JobIntentService job off the main thread. It refreshes the stored location from the
 * device, then posts the stored location to the server with a blocking Retrofit call. Finally it
 * reports the outcome to the optional ResultReceiver carried in the work intent. enqueueWork is
 * the entry point that attaches that receiver.
 */
package com.g.hubbub.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.location.LocationHandler;
import com.g.hubbub.retrofit.RetrofitHelper;
import com.g.hubbub.retrofit.api.HubLocationAPI;
import com.g.hubbub.retrofit.model.UpdateLocationResponseModel;

import retrofit2.Response;

/**
 * Stores the device's last known location and sends the last location to the server. Queued
 * when the server asks for the user's location and both location permissions are granted.
 */
public class UpdateUserLocationIntentService extends JobIntentService {

    /**
     * JobIntentService requires one fixed id per service class across all enqueues.
     */
    static final int JOB_ID = 2001;

    /** The receiver, when given, gets 1 once the server stored the location, else 0. */
    public static void enqueueWork(Context context, Intent work, ResultReceiver receiver) {
        if (receiver != null) {
            work.putExtra("receiver", receiver);
        }
        enqueueWork(context, UpdateUserLocationIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Storing first means the read below gets this fix, or the previously stored one when the
        // device has none.
        Location fresh = LocationHandler.getLastKnownLocation(this);
        if (fresh != null) {
            SettingsController.setLastLocation(this, fresh);
        }
        Location location = SettingsController.getLastLocation(this);
        boolean stored = false;
        if (location != null) {
            try {
                // execute() blocks, which is acceptable because onHandleWork runs on a worker
                // thread.
                Response<UpdateLocationResponseModel> response = RetrofitHelper.getRetrofit().create(HubLocationAPI.class)
                        .updateLocation(SettingsController.getUserID(this), SettingsController.getAuthKey(this),
                                location.getLatitude(), location.getLongitude()).execute();
                stored = response.body() != null && response.body().getSuccess() == 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        if (receiver != null) {
            receiver.send(stored ? 1 : 0, null);
        }
    }
}
