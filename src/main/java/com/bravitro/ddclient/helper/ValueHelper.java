/*
 * Null-safe checks on an APIRecommends result, which tell a missing result apart from one with no
 * lines.
 */
package com.bravitro.ddclient.helper;

import com.bravitro.ddclient.business.data.APIRecommends;

public class ValueHelper {

    /**
     * 判断返回结果是否线路为0
     */
    public static boolean checkLinesIsHave(APIRecommends recommends) {
        // Short-circuit evaluation means size() runs only after both references are known to be
        // non-null, so a null result returns false instead of throwing.
        return checkAPIRecommendsIsNotNull(recommends) && recommends.lines.size() != 0;
    }

    /**
     * 判断返回结果是否为null
     */
    public static boolean checkAPIRecommendsIsNotNull(APIRecommends recommends) {
        return recommends != null && recommends.lines != null;
    }
}
