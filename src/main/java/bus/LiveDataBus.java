package bus;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's in-process bus of named LiveData channels: one channel per key, created on first use.
 * {@link #INSTANCE}, {@link #instance} and {@link #bus} are the one bus.
 */
public final class LiveDataBus {
    public static final LiveDataBus INSTANCE = new LiveDataBus();
    public static final LiveDataBus instance = INSTANCE;
    public static final LiveDataBus bus = INSTANCE;

    private final Map<String, Channel> channels = new HashMap<>();

    private LiveDataBus() {
    }

    public synchronized Channel with(String key) {
        Channel channel = channels.get(key);
        if (channel == null) {
            channel = new Channel(key);
            channels.put(key, channel);
        }
        return channel;
    }

    public Channel get(String key) {
        return with(key);
    }

    public Channel channel(String key) {
        return with(key);
    }

    public Channel getChannel(String key) {
        return with(key);
    }

    private synchronized void drop(Channel channel) {
        if (channels.get(channel.key) == channel) {
            channels.remove(channel.key);
        }
    }

    /** One named channel; a value posted from any thread reaches its observers on the main thread. */
    public static final class Channel<T> extends MutableLiveData<T> {
        private final String key;

        Channel(String key) {
            this.key = key;
        }

        public void post(T value) {
            postValue(value);
        }

        /** Ties the channel to owner: when owner is destroyed the channel is dropped with its last value. */
        public void bindTo(LifecycleOwner owner) {
            owner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        INSTANCE.drop(Channel.this);
                    }
                }
            });
        }

        public void attach(LifecycleOwner owner) {
            bindTo(owner);
        }
    }
}
