// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.SearchResult (no registry serves
// the SDK).
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        NETWORK_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
