/*
 * Obtains a ViewModel of the subclass's type through ViewModelProvider during onCreate and stores
 * it. It then calls the subclass hooks initView and initData in that order, so both hooks can
 * already read getViewModel.
 */
package app.base;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.mvvm.request.BaseViewModel;
import app.mvvm.request.ClassResolver;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import base.BaseActivity;

public abstract class BaseViewModelActivity<VM extends BaseViewModel> extends BaseActivity{

    public VM mViewModel;

    /**
     * 创建 ViewModel
     */
    public final VM createViewModel() {
        // 获取 ViewModel 的 Class 对象
        return (VM) new ViewModelProvider(this).get((Class) ClassResolver.resolve(this));
    }


    public final void initComponents(Bundle savedInstanceState) {
        // The ViewModel is set before initView and initData run. Because ViewModelProvider is
        // scoped to this activity, the same instance is returned across configuration changes.
        setViewModel(createViewModel());
        initView(savedInstanceState);
        initData();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponents(savedInstanceState);
    }

    //初始化View
    public abstract void initView(@Nullable Bundle savedInstanceState);

    //初始化数据
    public abstract void initData();

    @NotNull
    public final VM getViewModel() {
        return this.mViewModel;
    }

    public final void setViewModel(@NotNull VM vm) {
        this.mViewModel = vm;
    }

    @NotNull
    public Map<Integer, View> views = new LinkedHashMap<>();
}
