/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package com.evdarex.datacenter.http.modules.base.user.mine.beans;

public class BindTripartiteBean {
}
