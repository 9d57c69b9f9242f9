package app.util2;

/**
 * The phone's model and Android version, as sent with the 3D config request.
 */
public class DeviceInfo {

    private final String model;
    private final String osVersion;

    public DeviceInfo(String model, String osVersion) {
        this.model = model;
        this.osVersion = osVersion;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }
}
