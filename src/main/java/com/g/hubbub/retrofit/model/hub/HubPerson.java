package com.g.hubbub.retrofit.model.hub;

import java.io.Serializable;

/**
 * A person of the hub, as cached in the settings.
 */
public class HubPerson implements Serializable {
}
