// Stand-in for the live-streaming SDK's UI interfaces: a screen part that names its layout (0 for
// none).
package com.duowan.auk.ui.widget;

public interface IGetLayoutId {
    int getLayoutId();
}
