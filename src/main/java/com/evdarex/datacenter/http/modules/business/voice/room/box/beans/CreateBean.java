package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

/**
 * The answer to creating a box; nothing of it is read.
 */
public class CreateBean {
}
