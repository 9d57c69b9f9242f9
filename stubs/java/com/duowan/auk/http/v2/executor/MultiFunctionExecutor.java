// Stand-in for the live-streaming SDK's request framework: tries its executors in order.
package com.duowan.auk.http.v2.executor;

import com.duowan.auk.http.v2.HttpFunction;

import java.util.List;

public class MultiFunctionExecutor implements FunctionExecutor {
    private final List<FunctionExecutor> executors;

    public MultiFunctionExecutor(List<FunctionExecutor> executors) {
        this.executors = executors;
    }

    @Override
    public boolean execute(HttpFunction<?> function) {
        for (FunctionExecutor executor : executors) {
            if (executor.execute(function)) {
                return true;
            }
        }
        return false;
    }
}
