package com.zalbezo.gp.ext

import android.view.View

/**
 * The click-listener type ViewListenerExt's setViews takes; the SDK itself makes no subclass.
 */
abstract class SingleClickListener : View.OnClickListener
