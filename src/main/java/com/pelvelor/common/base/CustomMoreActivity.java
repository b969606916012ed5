/*
 * Abstract AndroidAnnotations activity base whose subclasses must supply a link string.
 */
package com.pelvelor.common.base;

import com.pelvelor.common.ui.BaseActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class CustomMoreActivity extends BaseActivity {
    protected abstract String getLink();
}
