/*
 * All the work happens in the constructor, so creating an instance is the call itself. The
 * listener receives either a geometry list or an error. The cache is keyed by the osmId and dbId
 * pair through SettingsController. A successful download is stored there before the listener hears
 * of it, so the next lookup for the same pair is served from the cache.
 */
package com.g.hubbub.workerAsyncTasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.interfaces.InterfaceGetOSMDimensions;
import com.g.hubbub.retrofit.RetrofitHelper;
import com.g.hubbub.retrofit.api.HubLocationAPI;
import com.g.hubbub.retrofit.model.HubGeometryResponseModel;
import com.g.hubbub.retrofit.storage.HubGeometry;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Looks up the geometries of the hub with these ids: from the app's cache when stored, else from
 * the server (and caches them). Starts in the constructor and answers later on the main thread.
 */
public class DownloadOrRetrieveHubDimensions {

    public DownloadOrRetrieveHubDimensions(Context context, InterfaceGetOSMDimensions listener, String osmId, String dbId) {
        ArrayList<HubGeometry> cached = SettingsController.getHubGeometries(context, osmId, dbId);
        if (cached != null) {
            // Even a cache hit is posted rather than called directly, so the listener always hears
            // back after the constructor has returned, just as on the network path.
            new Handler(Looper.getMainLooper()).post(() -> listener.hubGeometryReturned(cached));
            return;
        }
        HubLocationAPI api = RetrofitHelper.getRetrofit().create(HubLocationAPI.class);
        api.getHubGeometry(SettingsController.getUserID(context), SettingsController.getAuthKey(context), osmId, dbId)
                .enqueue(new Callback<HubGeometryResponseModel>() {
                    @Override
                    public void onResponse(Call<HubGeometryResponseModel> call, Response<HubGeometryResponseModel> response) {
                        HubGeometryResponseModel body = response.body();
                        // Retrofit gives a null body for an HTTP error, so such a reply ends here
                        // along with refused or empty answers. Errors are never cached, so the
                        // next lookup asks the server again.
                        if (body == null || body.getSuccess() != 1 || body.getGeometries() == null) {
                            listener.onError();
                            return;
                        }
                        SettingsController.setHubGeometries(context, osmId, dbId, body.getGeometries());
                        listener.hubGeometryReturned(body.getGeometries());
                    }

                    @Override
                    public void onFailure(Call<HubGeometryResponseModel> call, Throwable t) {
                        listener.onError();
                    }
                });
    }
}
