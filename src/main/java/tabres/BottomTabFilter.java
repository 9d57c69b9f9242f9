/*
 * Trims the server-sent bottom tab list in place before storing it back on the config model. Lists
 * with fewer than six tabs are left untouched. Otherwise it removes the first hidden "info" or
 * "community" tab and sets the social switch from whichever one that was. It then removes the
 * first "appmatch" tab, appends the tab that started at index 3, and drops index 1 when more than
 * five remain.
 */
package tabres;

import com.qihoo.wargame.sysinit.sysconfig.SysConfigBottomTab;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigContentModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class BottomTabFilter {
    @NotNull
    public static final BottomTabFilter instance = new BottomTabFilter();
    /**
     * Returns early on a null model, null data, or a null or empty list, and also when there are
     * fewer than six entries; indexes 1 to 3 are read only after these checks.
     */
    public final void filterBottomTabs(@Nullable SysConfigContentModel sysNetConfModel) {
        if (sysNetConfModel != null && sysNetConfModel.data != null) {
            ArrayList<SysConfigBottomTab> bottomTabs = sysNetConfModel.data.bottomtab;
            if (bottomTabs == null) return;
            Intrinsics.checkNotNullExpressionValue(bottomTabs, "sysNetConfModel.data.bottomtab");
            if (bottomTabs.isEmpty()) {
                return;
            }

            if (bottomTabs.size() < 6) {
                return;
            }

            SysConfigBottomTab item1 = bottomTabs.get(1);
            Intrinsics.checkNotNullExpressionValue(item1, "bottomTabs[1]");
            SysConfigBottomTab item2 = bottomTabs.get(2);
            Intrinsics.checkNotNullExpressionValue(item2, "bottomTabs[2]");
            // This is read before any removal, so it stays the object that was originally at index
            // 3 even after earlier tabs shift.
            SysConfigBottomTab item3 = bottomTabs.get(3);
            Intrinsics.checkNotNullExpressionValue(item3, "bottomTabs[3]");

            new StringBuilder().append("bottomTabs: -------------").append(bottomTabs);
            Iterator<SysConfigBottomTab> iterator1 = bottomTabs.iterator();
            Intrinsics.checkNotNullExpressionValue(iterator1, "bottomTabs.iterator()");
            // The loop stops at the first hidden info or community tab and skips shown ones, so at
            // most one of the two is removed.
            while (iterator1.hasNext()) {
                SysConfigBottomTab item = iterator1.next();
                if (Intrinsics.areEqual(item.getKey(), "info")) {
                    if (!item.isShowTab()) {
                        // This records which tab was hidden: 0 here for info, and 1 below for
                        // community.
                        sysNetConfModel.data.switch_ctrl.sns_offline = 0;
                        iterator1.remove();
                        break;
                    } else {
                        continue;
                    }
                }
                if (Intrinsics.areEqual(item.getKey(), "community")) {
                    if (!item.isShowTab()) {
                        sysNetConfModel.data.switch_ctrl.sns_offline = 1;
                        iterator1.remove();
                        break;
                    } else {
                        continue;
                    }
                }
            }

            Iterator<SysConfigBottomTab> iterator2 = bottomTabs.iterator();
            Intrinsics.checkNotNullExpressionValue(iterator2, "bottomTabs.iterator()");
            while (iterator2.hasNext()){
                Object next = iterator2.next();
                Intrinsics.checkNotNullExpressionValue(next, "iterator2.next()");
                SysConfigBottomTab item = (SysConfigBottomTab)next;
                if (Intrinsics.areEqual(item.getKey(), "appmatch")) {
                    iterator2.remove();
                    break;
                }
            }

            // 将原来索引 3 的 bottomTab 插到列表最后
            bottomTabs.add(item3);

            // 判断列表长度是否大于 5
            if (bottomTabs.size() > 5) {
                // 如果长度大于 5，则删除当前索引 1 的 bottomTab
                bottomTabs.remove(1);
            }

            new StringBuilder().append("最后 新的 bottomTabs: -------------").append(bottomTabs);
            // Example: with six tabs and nothing removed, appending item3 gives seven, then index
            // 1 is dropped, leaving six. If one tab went in each loop, four plus one gives five
            // and nothing more is dropped.
            sysNetConfModel.data.bottomtab = bottomTabs;
        }
    }

}
