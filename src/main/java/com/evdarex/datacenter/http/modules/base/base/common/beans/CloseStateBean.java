/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans;

public class CloseStateBean {
}
