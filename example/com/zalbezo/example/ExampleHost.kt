package com.zalbezo.example

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.Signature
import android.provider.MediaStore
import com.zalbezo.stubdevice.MediaStoreProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The host's side under Robolectric: an installed app carries its signing certificate (which
 * Robolectric's package manager leaves out) and its launcher activity (the example game), the device
 * has a media store (the stand-in provider), then the example game starts.
 */
object ExampleHost {
    fun start(): ActivityController<ExampleGameActivity> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("308201a2a003020102"))
        val game = ComponentName(app, ExampleGameActivity::class.java)
        shadowOf(app.packageManager).addActivityIfNotPresent(game)
        shadowOf(app.packageManager).addIntentFilterForActivity(game,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        return Robolectric.buildActivity(ExampleGameActivity::class.java).setup()
    }
}
