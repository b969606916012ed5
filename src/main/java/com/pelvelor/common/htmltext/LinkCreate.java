/*
 * Declares an empty class with no fields or methods.
 */
package com.pelvelor.common.htmltext;

public class LinkCreate {
}
