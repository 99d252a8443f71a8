package com.evdarex.datacenter.utils;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.repository.beans.UserTagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a user's extended info with the profile dictionaries held locally (see
 * {@link MoLiaoRepository#getDicsFromLocal()}).
 */
public final class UserExtendInfoUtil {
    /**
     * Dictionary type of the profile tags, which carry their colour.
     */
    public static final int DIC_TYPE_TAG = 16;

    private UserExtendInfoUtil() {
    }

    /**
     * The entries of the attribute ids, by field; null while the dictionaries are not held or there
     * are no attributes. Ids the dictionaries do not know are skipped.
     */
    @Nullable
    public static UserAttributesInfoBean resolveUserAttributes(@Nullable long[] attributes) {
        DicsBean dics = MoLiaoRepository.getInstance().getDicsFromLocal();
        if (dics == null || attributes == null) {
            return null;
        }
        UserAttributesInfoBean bean = new UserAttributesInfoBean();
        for (long id : attributes) {
            DicsBean.DicBean dic = dics.getDicById(id);
            if (dic != null) {
                bean.put(dic);
            }
        }
        return bean;
    }

    /**
     * The tags with the colour of the tag dictionary's entry of the same name (null for a tag of
     * the user's own, or while the dictionaries are not held).
     */
    public static List<UserTagBean> resolveUserTags(List<String> tags) {
        DicsBean dics = MoLiaoRepository.getInstance().getDicsFromLocal();
        List<DicsBean.DicBean> known = dics == null ? new ArrayList<>() : dics.getSortedDicsByType(DIC_TYPE_TAG);
        List<UserTagBean> list = new ArrayList<>(tags.size());
        for (String tag : tags) {
            String color = null;
            for (DicsBean.DicBean dic : known) {
                if (dic.getName().equals(tag)) {
                    color = dic.getColor();
                    break;
                }
            }
            list.add(new UserTagBean(tag, color));
        }
        return list;
    }
}
