// Stand-in for Baidu's search SDK: the places matching a suggestion request.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SuggestionResult extends SearchResult {

    public static class SuggestionInfo {
        /** The place name. */
        public String key;
        public String city;
        public String district;
        public LatLng pt;
    }

    private final List<SuggestionInfo> mSuggestions;

    public SuggestionResult(ERRORNO error, List<SuggestionInfo> suggestions) {
        super(error);
        mSuggestions = suggestions == null || suggestions.isEmpty() ? null
                : Collections.unmodifiableList(new ArrayList<SuggestionInfo>(suggestions));
    }

    /** The matching places in data-file order (read-only), or null when none. */
    public List<SuggestionInfo> getAllSuggestions() {
        return mSuggestions;
    }
}
