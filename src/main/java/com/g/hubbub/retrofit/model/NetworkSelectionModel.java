/*
 * A plain holder with no serialization annotations and no constructor arguments: each field stays
 * null until its setter runs, and only the id can be read back.
 */
package com.g.hubbub.retrofit.model;

/**
 * The network the user picked in Dart (networkSelected).
 */
public class NetworkSelectionModel {

    private String networkId;
    private String networkName;
    private String networkPackage;

    public String getNetworkId() {
        return networkId;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setNetworkPackage(String networkPackage) {
        this.networkPackage = networkPackage;
    }
}
