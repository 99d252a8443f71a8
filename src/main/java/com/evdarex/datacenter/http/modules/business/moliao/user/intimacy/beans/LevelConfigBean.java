package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * The intimacy levels: each level starts at its intimacy value.
 */
public class LevelConfigBean {
    private List<LevelBean> levels;

    /**
     * The highest level whose start the intimacy has reached, or null below the first level.
     */
    @Nullable
    public LevelBean getLevelByIntimacy(double intimacy) {
        if (levels == null) {
            return null;
        }
        LevelBean reached = null;
        for (LevelBean level : levels) {
            if (intimacy >= level.intimacy && (reached == null || level.level > reached.level)) {
                reached = level;
            }
        }
        return reached;
    }

    public static class LevelBean {
        private int level;
        private double intimacy;

        public int getLevel() {
            return level;
        }
    }
}
