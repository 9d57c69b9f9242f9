package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import s9.b_2;

import x9.c_2;
import x9.f_2;
import x9.g_2;

/**
 * 需要高危权限的申请器
 */
public abstract class AccessPermission extends t9.a_2 {

    @Override
    public b_2 d() {
        return b_2.DANGEROUS;
    }

    @Override
    public boolean v() {
        return true;
    }

    /**
     * 获取权限设置页的 Intent 列表
     */
    @Override
    public List<Intent> h0(Context context, boolean z) {
        // The list holds at most five intents. The optional c_2.g intent comes first, followed by
        // n, p, o and m in that fixed order.
        List<Intent> list = new ArrayList<>(5);
        if (g_2.g() && g_2.i()) {
            list.add(c_2.g(context));
        } else if (g_2.f() && g_2.i()) {
            String sdkVersion = g_2.d();
            if (sdkVersion != null && !sdkVersion.matches("^2\\.0\\.[0-5]\\.\\d+$")) {
                list.add(c_2.g(context));
            }
        }
        list.add(n(context));
        list.add(p());
        list.add(o());
        list.add(m());
        return list;
    }

    public boolean isAllowed(Context context, boolean s) {
        // When f_2.h() is false, this returns true, but isActivityAllowed returns false.
        if (!f_2.h()) {
            return true;
        }
        return j(context, H());
    }

    /**
     * 针对 Activity 的权限判断
     *
     * @param activity Activity 实例
     */
    public boolean isActivityAllowed(Activity activity){
        if (!f_2.h()) {
            return false;
        }
        // This is true only when p9.c_2.b(this) holds and both j and w return false.
        return p9.c_2.b(this) && !j(activity, H())
                && !w(activity, H());
    }

    /**
     * 针对 Activity 的旧版权限判断
     *
     * @param activity Activity 实例
     */
    public boolean isLegacyActivityAllowed(Activity activity){
        return false;
    }

    /**
     * 针对 Context 的旧版权限判断
     *
     * @param context Context 实例
     * @param simple  是否执行精简判断
     */
    public boolean isLegacyContextAllowed(Context context, boolean simple) {
        return true;
    }


    /*
     * 权限要求的系统版本高于当前系统版本时，使用旧版判断
     * */
    @Override
    public boolean o0(Activity activity) {
        // When q() is above f_2.a(), the legacy check is used, and it always returns false here.
        return q() > f_2.a() ? isLegacyActivityAllowed(activity) :isActivityAllowed(activity) ;
    }

    /*
     * 权限要求的系统版本高于当前系统版本时，使用旧版判断
     * */
    @Override
    public boolean t0(Context context, boolean z) {
        // When q() is above f_2.a(), the legacy check is used, and it always returns true here.
        return  q() > f_2.a() ? isLegacyContextAllowed(context, z) : isAllowed(context, z) ;
    }

    // 以下使用构造函数实例化子类会使用

    public AccessPermission() {
    }

    public AccessPermission(Parcel in) {
        super(in);
    }
}
