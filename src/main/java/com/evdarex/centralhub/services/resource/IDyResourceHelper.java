package com.evdarex.centralhub.services.resource;

public interface IDyResourceHelper {
    /**
     * Downloads a resource of the server config unless it is already here, and gives its local
     * path, or null when it can't be had.
     */
    String downloadIfNot(String path);
}
