package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import com.hjq.permissions.permission.PermissionType;

import com.hjq.permissions.tools.PermissionSettingPage;
import com.hjq.permissions.tools.PermissionVersion;
import com.hjq.permissions.tools.PhoneRomUtils;

/**
 * 需要高危权限的申请器
 */
public abstract class AccessPermission extends com.hjq.permissions.permission.base.BasePermission {

    @Override
    public PermissionType getPermissionType() {
        return PermissionType.DANGEROUS;
    }

    @Override
    public boolean isSupportRequestPermission() {
        return true;
    }

    /**
     * 获取权限设置页的 Intent 列表
     */
    @Override
    public List<Intent> getPermissionSettingIntents(Context context, boolean skipRequest) {
        // The list holds at most five intents. The optional vendor page comes first, followed by
        // the app details, Android settings, manage-apps and app settings pages in that fixed order.
        List<Intent> list = new ArrayList<>(5);
        if (PhoneRomUtils.isMiui() && PhoneRomUtils.isMiuiOptimization()) {
            list.add(PermissionSettingPage.getXiaoMiApplicationPermissionPageIntent(context));
        } else if (PhoneRomUtils.isHyperOs() && PhoneRomUtils.isMiuiOptimization()) {
            String sdkVersion = PhoneRomUtils.getRomVersionName();
            if (sdkVersion != null && !sdkVersion.matches("^2\\.0\\.[0-5]\\.\\d+$")) {
                list.add(PermissionSettingPage.getXiaoMiApplicationPermissionPageIntent(context));
            }
        }
        list.add(getApplicationDetailsSettingIntent(context));
        list.add(getAndroidSettingIntent());
        list.add(getManageApplicationSettingIntent());
        list.add(getApplicationSettingIntent());
        return list;
    }

    public boolean isAllowed(Context context, boolean skipRequest) {
        // When PermissionVersion.isAndroid6() is false, this returns true, but isActivityAllowed returns false.
        if (!PermissionVersion.isAndroid6()) {
            return true;
        }
        return checkSelfPermission(context, getPermissionName());
    }

    /**
     * 针对 Activity 的权限判断
     *
     * @param activity Activity 实例
     */
    public boolean isActivityAllowed(Activity activity){
        if (!PermissionVersion.isAndroid6()) {
            return false;
        }
        // This is true only when the permission was asked for before and it is neither granted nor
        // to be explained again.
        return com.hjq.permissions.manager.AlreadyRequestPermissionsManager.isAlreadyRequested(this) && !checkSelfPermission(activity, getPermissionName())
                && !shouldShowRequestPermissionRationale(activity, getPermissionName());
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
    public boolean isDoNotAskAgainPermission(Activity activity) {
        // When getFromAndroidVersion() is above the running version, the legacy check is used, and it always returns false here.
        return getFromAndroidVersion() > PermissionVersion.getCurrentVersion() ? isLegacyActivityAllowed(activity) :isActivityAllowed(activity) ;
    }

    /*
     * 权限要求的系统版本高于当前系统版本时，使用旧版判断
     * */
    @Override
    public boolean isGrantedPermission(Context context, boolean skipRequest) {
        // When getFromAndroidVersion() is above the running version, the legacy check is used, and it always returns true here.
        return  getFromAndroidVersion() > PermissionVersion.getCurrentVersion() ? isLegacyContextAllowed(context, skipRequest) : isAllowed(context, skipRequest) ;
    }

    // 以下使用构造函数实例化子类会使用

    public AccessPermission() {
    }

    public AccessPermission(Parcel in) {
        super(in);
    }
}
