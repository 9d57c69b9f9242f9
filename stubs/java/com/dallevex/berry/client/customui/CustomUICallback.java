// Stand-in for the live-streaming SDK's player ("berry"): the answer to a data request, one item or a
// list; status 0 is success.
package com.dallevex.berry.client.customui;

import java.util.List;

public interface CustomUICallback<T> {
    void onResultCallback(int status, T result);

    void onResultListCallback(int status, List<T> results);
}
