/*
 * Holds the constants DATA, TYPE and ID, the add, edit and delete codes 1 to 3, and result code
 * 11.
 */
package com.pelvelor.common;

public final class ListModify {
    public final static String DATA = "DATA";
    public final static String TYPE = "TYPE";
    public final static String ID = "ID";

    public final static int Add = 1;
    public final static int Edit = 2;
    public final static int Delete = 3;
    public static final int RESULT_EDIT_LIST = 11;
}
