package com.pelvelor.common.model;

/**
 * Paging of a list answer; the server pages by the index and size of the request.
 */
public class PageInfo {
}
