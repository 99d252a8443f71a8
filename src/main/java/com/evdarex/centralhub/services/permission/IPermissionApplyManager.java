package com.evdarex.centralhub.services.permission;

import io.reactivex.Single;

public interface IPermissionApplyManager {
    /**
     * Emits whether the permission is granted.
     */
    Single<Boolean> requestPermission(PermissionApplyInfo info);
}
