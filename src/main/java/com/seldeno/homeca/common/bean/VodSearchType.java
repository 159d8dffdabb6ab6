/*
 * Lists three search positions: current, previous and next.
 */
package com.seldeno.homeca.common.bean;

public enum VodSearchType {
    SearchCur, SearchPre, SearchNext
}
