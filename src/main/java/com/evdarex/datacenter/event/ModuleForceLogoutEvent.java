package com.evdarex.datacenter.event;

/**
 * A module asks to sign the user out.
 */
public class ModuleForceLogoutEvent {
}
