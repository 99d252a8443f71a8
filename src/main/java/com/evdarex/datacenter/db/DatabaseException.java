package com.evdarex.datacenter.db;

/**
 * A read or write of the local database failed.
 */
public class DatabaseException extends Exception {
    public DatabaseException(String message) {
        super(message);
    }
}
