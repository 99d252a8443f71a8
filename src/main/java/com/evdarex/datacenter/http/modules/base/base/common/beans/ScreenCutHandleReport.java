/*
 * Field-less response type for the screen-shot report; only success matters.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans;

public class ScreenCutHandleReport {
}
