// Stand-in for Baidu's place suggestion service: searches the bundled places.tsv and answers later on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the SDK's online suggestion service, matches come only from a case-insensitive substring
 * test on the name column, and the table is read once per process and cached. A missing file or a
 * read error leaves that table empty for good, so every later request answers RESULT_NOT_FOUND.
 */
public class SuggestionSearch {
    /** Rows of places.tsv: name, city, district, latitude, longitude. */
    private static List<String[]> sPlaces;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener mListener;
    private boolean mDestroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        mListener = listener;
    }

    /**
     * Matches places whose name contains the keyword (ignoring case) in the option's city ("上海"
     * and "上海市" are the same; no city = any city). An empty keyword matches nothing. Returns
     * false (and answers nothing) for a null option or after destroy().
     */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || mDestroyed) {
            return false;
        }
        String keyword = option.mKeyword == null ? "" : option.mKeyword.trim().toLowerCase(Locale.ROOT);
        String city = normalizeCity(option.mCity);
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
        if (!keyword.isEmpty()) {
            for (String[] row : places()) {
                if (row[0].toLowerCase(Locale.ROOT).contains(keyword)
                        && (city.isEmpty() || city.equals(normalizeCity(row[1])))) {
                    SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                    info.key = row[0];
                    info.city = row[1];
                    info.district = row[2];
                    info.pt = new LatLng(Double.parseDouble(row[3]), Double.parseDouble(row[4]));
                    found.add(info);
                }
            }
        }
        final SuggestionResult result = new SuggestionResult(found.isEmpty()
                ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR, found);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    /** Drops answers not yet delivered; no answers come after this. */
    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    private static String normalizeCity(String city) {
        if (city == null) {
            return "";
        }
        String c = city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    private static synchronized List<String[]> places() {
        if (sPlaces != null) {
            return sPlaces;
        }
        List<String[]> rows = new ArrayList<String[]>();
        InputStream in = SuggestionSearch.class.getResourceAsStream("places.tsv");
        if (in != null) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] cols = line.split("\t");
                    if (cols.length >= 5) {
                        rows.add(cols);
                    }
                }
            } catch (IOException e) {
                rows.clear();
            }
        }
        sPlaces = Collections.unmodifiableList(rows);
        return sPlaces;
    }
}
