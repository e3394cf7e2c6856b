/*
 * Stores the activity itself in onCreate for subclasses to read through getMActivity, which throws
 * if called before onCreate.
 */
package com.velbevia.equalizer.view.base

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

abstract class BaseActivity: AppCompatActivity() {

    private lateinit var mActivity: Activity

    protected fun getMActivity() = mActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
    }
}
