/*
 * Gives a listener one location per startLocating call. It first picks the newest cached fix
 * across the enabled providers. Only when none has one does it register for live updates on the
 * first enabled provider, and that held listener is removed after the first fix or on
 * stopLocating. Each location reported is paired with a geocoded address line, or null.
 */
package locator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;

/**
 * The app's location client: the newest position the device knows, else its next fix, with the
 * address where the system can name it.
 */
public class LocationClient {

    public interface LocationListener {
        void onLocation(Location location, String address);

        void onError(String errorInfo);
    }

    private final Context context;
    private final LocationManager manager;
    private android.location.LocationListener updates;

    public LocationClient(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void startLocating(final LocationListener listener) {
        // Removing any earlier request first keeps at most one live listener registered.
        stopLocating();
        List<String> providers = manager.getProviders(true);
        if (providers.isEmpty()) {
            listener.onError("定位服务未开启");
            return;
        }
        Location newest = null;
        for (String provider : providers) {
            Location location = manager.getLastKnownLocation(provider);
            // Newest by fix time, e.g. fixes at 1000 and 5000 ms pick the one at 5000.
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        if (newest != null) {
            listener.onLocation(newest, addressOf(newest));
            return;
        }
        updates = location -> {
            // Unregisters before reporting, so the listener hears at most one live location per
            // request.
            stopLocating();
            listener.onLocation(location, addressOf(location));
        };
        // Zero interval and distance take the first fix as soon as it comes; callbacks run on the
        // main thread.
        manager.requestLocationUpdates(providers.get(0), 0L, 0f, updates, Looper.getMainLooper());
    }

    public void stopLocating() {
        if (updates != null) {
            manager.removeUpdates(updates);
            updates = null;
        }
    }

    private String addressOf(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getAddressLine(0);
        } catch (Exception e) {
            return null;
        }
    }
}
