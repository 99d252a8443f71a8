package com.evdarex.datacenter.http.modules.base.user.music.beans;

public class UploadBean {
}
