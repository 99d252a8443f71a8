package com.evdarex.sliao.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.evdarex.datacenter.constants.IntentKeys;
import com.evdarex.sliao.ui.dynamic.DynamicRecordVoiceActivity;
import com.evdarex.sliao.ui.dynamic.DynamicReleaseActivity;
import com.evdarex.sliao.ui.mine.AuthenticationActivity;
import com.evdarex.sliao.ui.mine.BindCodeActivity;
import com.evdarex.sliao.ui.mine.BindPhoneActivity;
import com.evdarex.sliao.ui.mine.EditInformationActivity;
import com.evdarex.sliao.ui.mine.ModifyCommonActivity;
import com.evdarex.sliao.ui.mine.ModifyUserSignActivity;
import com.evdarex.sliao.ui.mine.MyRealAuthenticationActivity;
import com.evdarex.sliao.ui.mine.MyRealRGAuthenticationActivity;
import com.evdarex.sliao.ui.mine.MyVipActivity;
import com.evdarex.sliao.ui.mine.RechargeActivity;

import java.util.List;

/**
 * Opens the app's screens. The screens of the larger app that this code does not hold (user home,
 * tasks, the title editor, the profile video and voice pages, lists of users, ...) are not opened
 * here: their routes only log.
 */
public class RouterImpl {
    private static final String TAG = "RouterImpl";
    private static volatile RouterImpl sInstance;

    public static RouterImpl getInstance() {
        if (sInstance == null) {
            synchronized (RouterImpl.class) {
                if (sInstance == null) {
                    sInstance = new RouterImpl();
                }
            }
        }
        return sInstance;
    }

    private RouterImpl() {
    }

    /**
     * Opens the page in the browser; title is the name a web screen would show.
     */
    public void toWeb(Context context, String url, String title) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void notHere(String screen) {
        Log.i(TAG, screen + " is not part of this app");
    }

    public void toUserHomeActivity(Context context, long userId) {
        notHere("UserHome");
    }

    public void toUserTaskActivity(Context context) {
        notHere("UserTask");
    }

    public void toDiamondDetail(Context context) {
        notHere("DiamondDetail");
    }

    public void toMyBindCodeListActivity(Context context) {
        notHere("MyBindCodeList");
    }

    /**
     * Edits the nickname (type 0), the sign (1) or the job (2), starting from content.
     */
    public void toModifyCommonActivity(Activity activity, int type, String title, String content) {
        activity.startActivity(new Intent(activity, ModifyCommonActivity.class).putExtras(ModifyCommonActivity.createBundle(type, title, content)));
    }

    public void toModifyUserSignActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ModifyUserSignActivity.class));
    }

    public void toTitleModifyActivity(Activity activity, int type, String content, String title, String hint) {
        notHere("TitleModify");
    }

    public void toUserUploadVideoActivity(Activity activity, boolean isUpload) {
        notHere("UserUploadVideo");
    }

    public void toVoiceIdentify(Activity activity) {
        notHere("VoiceIdentify");
    }

    /**
     * Records a voice clip; it answers RESULT_OK with a VoiceInfoBean under resultKey.
     */
    public void toDynamicRecordVoiceActivity(Activity activity, int requestCode, String resultKey) {
        Intent intent = new Intent(activity, DynamicRecordVoiceActivity.class);
        intent.putExtras(DynamicRecordVoiceActivity.createBundle(resultKey));
        activity.startActivityForResult(intent, requestCode);
    }

    public void toSharePeople(Activity activity, int type, Object shareObject) {
        notHere("SharePeople");
    }

    public void toSquareUserListActivity(Activity activity, int requestCode, List<?> selections) {
        notHere("SquareUserList");
    }

    public void toFamilySendGiftUserListActivity(Activity activity, int requestCode, long familyId, List<?> selections) {
        notHere("FamilySendGiftUserList");
    }

    /**
     * Binds a phone (type 0), verifies the bound phone (1, phone is that number) or changes it (2,
     * token from the verification).
     */
    public void toBindPhone(Context context, int type, String phone, String token) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtras(BindPhoneActivity.createBundle(type, phone, token));
        context.startActivity(intent);
    }

    /**
     * ID authentication; a nonzero code is posted back as an AuthenResultEvent on success.
     */
    public void toAuthentication(Context context, boolean isCharge, int code) {
        Intent intent = new Intent(context, AuthenticationActivity.class);
        intent.putExtras(AuthenticationActivity.createBundle(isCharge));
        intent.putExtra(IntentKeys.CHECK_REAL_NAME_CAUSE, code);
        context.startActivity(intent);
    }

    public void toMyRealAuthenticationActivity(Context context) {
        context.startActivity(new Intent(context, MyRealAuthenticationActivity.class));
    }

    private static final int REQUEST_RG_AUTHENTICATION = 0x5201;

    /**
     * The photo-based real-person application; it answers RESULT_OK to the activity once it is
     * submitted.
     */
    public void toRgAuthentication(Activity activity, int code) {
        Intent intent = new Intent(activity, MyRealRGAuthenticationActivity.class);
        intent.putExtra(IntentKeys.CHECK_REAL_MAN_CAUSE, code);
        activity.startActivityForResult(intent, REQUEST_RG_AUTHENTICATION);
    }

    public void toBindCodeActivity(Context context) {
        context.startActivity(new Intent(context, BindCodeActivity.class));
    }

    /**
     * The profile editor; it answers with the "userEdit" extra (whether anything was edited).
     */
    public void toUserEditInformation(Context context) {
        context.startActivity(new Intent(context, EditInformationActivity.class));
    }

    /**
     * The moment composer.
     */
    public void toDynamicRelease(Context context) {
        context.startActivity(new Intent(context, DynamicReleaseActivity.class));
    }

    /**
     * The recharge screen; userId is the user the recharge is for, null for oneself.
     */
    public void toMineRecharge(Context context, Long userId) {
        context.startActivity(new Intent(context, RechargeActivity.class).putExtras(RechargeActivity.createBundle(userId)));
    }

    public void toMyVipActivity(Context context) {
        context.startActivity(new Intent(context, MyVipActivity.class));
    }

    /**
     * Opens the page in the browser, with no title of its own.
     */
    public void toWeb(Context context, String url) {
        toWeb(context, url, null);
    }
}
