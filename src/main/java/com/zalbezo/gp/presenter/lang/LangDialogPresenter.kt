package com.zalbezo.gp.presenter.lang

import android.app.Activity
import com.zalbezo.gp.utils.LogUtil

/**
 * Back on the language picker: only a language choice closes the picker, so back is ignored.
 */
class LangDialogPresenter(private val activity: Activity) {

    fun onBackPressed() {
        LogUtil.d("language picker: back ignored in ${activity.localClassName}")
    }
}
