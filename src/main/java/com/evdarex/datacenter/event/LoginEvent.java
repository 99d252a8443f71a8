package com.evdarex.datacenter.event;

/**
 * The user signed in.
 */
public class LoginEvent {
}
