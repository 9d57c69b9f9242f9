/*
 * Wraps one SearchRemindListBean in a final field. Companion.create() and the constructor are
 * equivalent ways to build it, and getBean() returns the stored reference.
 */
package app.holder2;

import com.qihoo.wargame.uimodule.main.community.bean.SearchRemindListBean;

import org.jetbrains.annotations.NotNull;

public final class SearchRemindHolder {

    @NotNull
    public static final SearchRemindHolderFactory Companion = new SearchRemindHolderFactory(null);
    @NotNull
    public final SearchRemindListBean bean;

    /**
     * The bean is stored by reference, not copied, so changes made to it elsewhere are visible
     * through getBean().
     */
    public SearchRemindHolder(@NotNull SearchRemindListBean bean) {
        this.bean = bean;
    }

    @NotNull
    public final SearchRemindListBean getBean() {
        return this.bean;
    }

    public static final class SearchRemindHolderFactory {
        public SearchRemindHolderFactory() {
        }

        public /* synthetic */ SearchRemindHolderFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final SearchRemindHolder create(@NotNull SearchRemindListBean bean) {
            return new SearchRemindHolder(bean);
        }
    }
}
