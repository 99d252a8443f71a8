package com.evdarex.common;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static final int common_failed = 2131822629;
    public static final int common_permission_apply_dialog_camera_message = 2131822630;
    public static final int common_permission_apply_dialog_camera_tip = 2131822631;
    public static final int common_permission_apply_dialog_camera_title = 2131822632;
    public static final int common_permission_apply_dialog_location_message = 2131822633;
    public static final int common_permission_apply_dialog_location_tip = 2131822634;
    public static final int common_permission_apply_dialog_location_title = 2131822635;
    public static final int common_permission_apply_dialog_microphone_message = 2131822636;
    public static final int common_permission_apply_dialog_microphone_tip = 2131822637;
    public static final int common_permission_apply_dialog_microphone_title = 2131822638;
    public static final int common_permission_apply_dialog_negative_btn = 2131822639;
    public static final int common_permission_apply_dialog_phone_message = 2131822640;
    public static final int common_permission_apply_dialog_phone_tip = 2131822641;
    public static final int common_permission_apply_dialog_phone_title = 2131822642;
    public static final int common_permission_apply_dialog_positive_btn = 2131822643;
    public static final int common_permission_apply_dialog_storage_message = 2131822644;
    public static final int common_permission_apply_dialog_storage_tip = 2131822645;
    public static final int common_permission_apply_dialog_storage_title = 2131822646;
    public static final int common_permission_setting_dialog_camera_tip = 2131822647;
    public static final int common_permission_setting_dialog_location_tip = 2131822648;
    public static final int common_permission_setting_dialog_microphone_tip = 2131822649;
    public static final int common_permission_setting_dialog_negative_btn = 2131822650;
    public static final int common_permission_setting_dialog_phone_tip = 2131822651;
    public static final int common_permission_setting_dialog_positive_btn = 2131822652;
    public static final int common_permission_setting_dialog_storage_tip = 2131822653;
    public static final int common_permission_setting_dialog_title = 2131822654;
  }
}
