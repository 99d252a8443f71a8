package com.evdarex.datacenter.repository.beans;

public class LevelDetailBean {
}
