/*
 * A callback pair for a hub-geometry lookup: one method receives the geometries and the other
 * signals failure.
 */
package com.g.hubbub.interfaces;

import com.g.hubbub.retrofit.storage.HubGeometry;

import java.util.List;

/**
 * Answer of DownloadOrRetrieveHubDimensions, on the main thread.
 */
public interface InterfaceGetOSMDimensions {
    void hubGeometryReturned(List<HubGeometry> geometries);

    void onError();
}
