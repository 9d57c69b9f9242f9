// Stand-in for the live-streaming SDK's request framework: something that can send a request; false
// when it can't take this one.
package com.duowan.auk.http.v2.executor;

import com.duowan.auk.http.v2.HttpFunction;

public interface FunctionExecutor {
    boolean execute(HttpFunction<?> function);
}
