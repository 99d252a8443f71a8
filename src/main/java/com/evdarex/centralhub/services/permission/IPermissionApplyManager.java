package com.evdarex.centralhub.services.permission;

import io.reactivex.Single;

public interface IPermissionApplyManager {
    /**
     * Asks for each permission in turn, the next only once the one before is granted; emits
     * whether all are granted.
     */
    Single<Boolean> requestPermission(PermissionApplyInfo... infos);
}
