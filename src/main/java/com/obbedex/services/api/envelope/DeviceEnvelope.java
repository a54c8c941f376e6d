package com.obbedex.services.api.envelope;

/** The device id and key the server gives this install. */
public class DeviceEnvelope extends Envelope {

    private String deviceId;
    private String deviceKey;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceKey() {
        return deviceKey;
    }
}
