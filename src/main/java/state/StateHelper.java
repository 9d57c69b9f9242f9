/*
 * Inflates one state view into the container at construction, hidden, and switches it between an
 * empty message, an error message with a retry button, and gone. The caller decides which to show;
 * the helper keeps no state beyond its three views.
 */
package state;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.wg.wotbox.an.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * An empty or error state shown over a list container. The error state's retry button hands
 * {@link #STATE_ERROR} to the retry function.
 */
public final class StateHelper {
    public static final int STATE_EMPTY = 0;
    public static final int STATE_ERROR = 1;

    private final View stateView;
    private final TextView messageView;
    private final TextView retryView;

    public StateHelper(LayoutInflater inflater, ViewGroup container, Function1<? super Integer, Unit> onRetry) {
        // attachToRoot is false, so the view comes back unattached; addView below then adds it as
        // the container's last child.
        stateView = inflater.inflate(R.layout.layout_list_state, container, false);
        messageView = stateView.findViewById(R.id.tv_state_message);
        retryView = stateView.findViewById(R.id.tv_state_retry);
        retryView.setOnClickListener(v -> onRetry.invoke(STATE_ERROR));
        stateView.setVisibility(View.GONE);
        container.addView(stateView);
    }

    public void showEmpty() {
        messageView.setText(R.string.state_empty_message);
        // The empty state has nothing to retry, so its button is hidden; showError makes it
        // visible again.
        retryView.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
    }

    public void showError() {
        messageView.setText(R.string.yangxi_netmsg);
        retryView.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        stateView.setVisibility(View.GONE);
    }
}
