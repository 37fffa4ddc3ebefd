/*
 * Used as the pageInfo field of the list models here. A reply that omits these keys leaves hasNext
 * false and both counts at 0.
 */
package com.jh.zds.model;

/**
 * Paging part of a paged reply: {"hasNext":..,"nextPage":..,"totalPages":..}.
 */
public class PageInfo {
    private boolean hasNext;
    private int nextPage;
    private int totalPages;

    public boolean isHasNext() {
        return hasNext;
    }

    public int getNextPage() {
        return nextPage;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
