package com.evdarex.centralhub.services.permission;

/**
 * A permission group to ask for ("STORAGE", "CAMERA", "MICROPHONE", "PHONE", "LOCATION"), whether
 * to explain it first, and whether to send the user to the settings once it was refused for good.
 */
public class PermissionApplyInfo {
    private final String permission;
    private final boolean showApplyDialog;
    private final boolean showSettingDialog;

    public PermissionApplyInfo(String permission, boolean showApplyDialog) {
        this(permission, showApplyDialog, true);
    }

    public PermissionApplyInfo(String permission, boolean showApplyDialog, boolean showSettingDialog) {
        this.permission = permission;
        this.showApplyDialog = showApplyDialog;
        this.showSettingDialog = showSettingDialog;
    }

    public String getPermission() {
        return permission;
    }

    public boolean isShowApplyDialog() {
        return showApplyDialog;
    }

    public boolean isShowSettingDialog() {
        return showSettingDialog;
    }
}
