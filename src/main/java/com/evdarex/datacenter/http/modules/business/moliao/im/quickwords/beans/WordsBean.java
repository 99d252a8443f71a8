package com.evdarex.datacenter.http.modules.business.moliao.im.quickwords.beans;

import java.util.List;

/**
 * A list of quick words.
 */
public class WordsBean {
    private List<String> words;

    public List<String> getWords() {
        return words;
    }
}
