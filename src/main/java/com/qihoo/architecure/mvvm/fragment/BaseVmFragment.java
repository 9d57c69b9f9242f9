/*
 * Base fragment that builds its ViewModel in onViewCreated and then calls the subclass hooks
 * initView and createObserver, in that order. Because of this order, both hooks can already use
 * getMViewModel. The ViewModel class comes from ClassResolver, and the instance is kept in this
 * fragment's ViewModelStore.
 */
package com.qihoo.architecure.mvvm.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.qihoo.wargame.base.BaseFragment;

import app.mvvm.request.BaseViewModel;
import app.mvvm.request.ClassResolver;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseVmFragment<VM extends BaseViewModel> extends BaseFragment {
    public VM mViewModel;

    /**
     * 获取ViewModel
     */
    private final VM createViewModel() {
        // The raw Class cast lets whatever ClassResolver returns reach get(); the result is then
        // cast to VM without a check.
        return  (VM) new ViewModelProvider(this).get((Class) ClassResolver.resolve(this));
    }

    public abstract void createObserver();

    @NotNull
    public final VM getMViewModel() {
        // Throws if called before onViewCreated has assigned the field.
        VM vm = this.mViewModel;
        if (vm != null) {
            return vm;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        return null;
    }

    public abstract void initView(@Nullable Bundle bundle);

    @Override // com.qihoo.wargame.base.BaseFragment
    public void onViewCreated(@Nullable Bundle bundle, @Nullable View view) {
        // Must run first: initView and createObserver expect mViewModel to be set.
        setMViewModel(createViewModel());
        initView(bundle);
        createObserver();
    }

    public final void setMViewModel(@NotNull VM vm) {
        Intrinsics.checkNotNullParameter(vm, "<set-?>");
        this.mViewModel = vm;
    }
}
