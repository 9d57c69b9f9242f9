// Stand-in for the live-streaming SDK's request executor over the signal link, whose servers can't be
// had: with no link (see HySignalClient), it takes no request.
package com.duowan.networkmars.hysignal;

import com.duowan.auk.http.v2.HttpFunction;
import com.duowan.auk.http.v2.executor.FunctionExecutor;

public class HySignalExecutor implements FunctionExecutor {
    @Override
    public boolean execute(HttpFunction<?> function) {
        return false;
    }
}
