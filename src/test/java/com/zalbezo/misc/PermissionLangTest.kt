/*
 * Covers game calls that reach outside the SDK's own screens. These are the camera permission
 * request, sharing the screenshot through the media store, the Play Store page, switching language
 * with its relaunch service, the language picker, and event tracking to four analytics stubs. Each
 * test starts the example game and makes calls by name. It then checks what they left behind:
 * requested permissions, started activities or services, dialogs, toasts, SpUtils values or the
 * stubs' static event lists.
 */
package com.zalbezo.misc

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.KeyEvent
import android.widget.TextView
import com.adjust.sdk.Adjust
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.zalbezo.eyousdklib.R
import com.zalbezo.example.ExampleHost
import com.zalbezo.googleplay.EyouSdkFacade
import com.zalbezo.gp.lang.service.killSelfService
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.stubdevice.MediaStoreProvider
import com.zalbezo.testing.GameTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.FileNotFoundException

/** showPermission, shareImage, evaluate, switchLang/getLang, the language picker, trackEvent. */
class PermissionLangTest : GameTest() {

    @Test
    fun showPermissionAsksThenReportsGrantedOnResume() {
        // Uses the controller from ExampleHost because the test must pause and resume the activity
        // itself.
        val controller = ExampleHost.start()
        try {
            val game = controller.get()
            game.call("showPermission")
            assertEquals(Manifest.permission.CAMERA, shadowOf(game).lastRequestedPermission.requestedPermissions.single())
            // Asking only requests CAMERA; no callback arrives until the permission is granted.
            assertTrue(game.callbacks.isEmpty())
            shadowOf(game.application).grantPermissions(Manifest.permission.CAMERA)
            // The grant is reported when the activity resumes, not when permissions change.
            controller.pause().resume()
            assertEquals(listOf("showPermission onSuccess"), game.callbacks)
            // Already granted: at once, nothing more asked.
            game.call("showPermission")
            assertEquals(2, game.callbacks.count { it == "showPermission onSuccess" })
        } finally {
            // The finally takes the activity through pause, stop and destroy even when an
            // assertion fails.
            controller.pause().stop().destroy()
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore decodes the image file
    fun shareImageNeedsAnExistingFile() {
        val game = startGame()
        // Removing the screenshot makes the first call take the missing-file path.
        game.screenshot.delete()
        game.call("shareImage")
        assertEquals("file not exists", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(game).nextStartedActivity)

        // Writes a 4x4 PNG so that the file exists and can be decoded.
        game.screenshot.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        game.call("shareImage")
        val share = shadowOf(game).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("image/*", share.type)
        // The shared stream is the media store's copy of the picture.
        val copy = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Removing the last path segment of the shared URI must leave the images collection URI;
        // for example, .../images/media/7 becomes .../images/media, so the stream is a row in that
        // collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, copy.buildUpon().path(copy.path!!.substringBeforeLast("/")).build())
        val picture = game.contentResolver.openInputStream(copy)!!.use { BitmapFactory.decodeStream(it) }
        // A width of 4 shows that the copy holds the picture written above.
        assertEquals(4, picture.width)

        // A store that can't take the copy: nothing to share, no share screen.
        Robolectric.setupContentProvider(RefusingStore::class.java, MediaStore.AUTHORITY)
        game.call("shareImage")
        assertNull(shadowOf(game).nextStartedActivity)
    }

    /** A media store whose storage refuses every write. */
    class RefusingStore : MediaStoreProvider() {
        /**
         * Throws for every uri and mode, so any attempt to open a file in the store fails.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = throw FileNotFoundException("storage refused")
    }

    @Test
    fun evaluateOpensTheGamePageInPlayStore() {
        val game = startGame()
        game.call("evaluate")
        val market = shadowOf(game).nextStartedActivity
        assertEquals("com.android.vending", market.`package`)
        // The market intent targets the Play Store package and this game's package name.
        assertEquals("market://details?id=${game.packageName}", market.dataString)
    }

    @Test
    fun switchLangConfirmStoresDefAndStartsRelaunch() {
        val game = startGame()
        game.call("getLang")
        game.call("switchLang")
        val dialog = latestDialog() as AlertDialog
        assertTrue(texts(dialog).contains(game.getString(R.string.lang_switch_en)))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work that the confirm click posted to the main looper before the language is
        // read again.
        shadowOf(Looper.getMainLooper()).idle()
        game.call("getLang")
        // The language is es-MX before the switch and "def" after confirming.
        assertEquals(listOf("getLang es-MX", "getLang def"), game.callbacks)
        val service = shadowOf(game.application).nextStartedService
        assertEquals(killSelfService::class.java.name, service.component!!.className)
        assertEquals(game.packageName, service.getStringExtra("PackageName"))
        // The relaunch service gets the package name and "Delayed" as the string "1000".
        assertEquals("1000", service.getStringExtra("Delayed"))
    }

    @Test
    fun pickerDirectChoiceAndBackKeepsItOpen() {
        val game = startGame()
        game.call("languageSelect")
        val picker = latestDialog()!!
        picker.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        picker.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // Back does not close the picker; only a choice does.
        assertTrue(picker.isShowing)
        // The device language (en) is in force: choosing English closes at once.
        picker.findViewById<TextView>(R.id.tv_lang_en_select).performClick()
        assertEquals("en-US", SpUtils.getSpValue(game, "lang", ""))
        assertEquals(listOf("languageSelect onSuccess"), game.callbacks)
        assertFalse(picker.isShowing)
    }

    @Test
    fun pickerOtherLanguageNeedsConfirmation() {
        val game = startGame()
        game.call("languageSelect")
        val picker = latestDialog()!!
        picker.findViewById<TextView>(R.id.tv_lang_es_select).performClick()
        // Choosing another language stores nothing until the confirmation is accepted.
        assertEquals("", SpUtils.getSpValue(game, "lang", ""))
        val confirm = latestDialog() as AlertDialog
        assertTrue(texts(confirm).contains(game.getString(R.string.lang_en_to_es)))
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the posted work so the language is saved and the picker closed before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("es-MX", SpUtils.getSpValue(game, "lang", ""))
        assertEquals(listOf("languageSelect onSuccess"), game.callbacks)
        assertFalse(picker.isShowing)
    }

    @Test
    fun trackEventNamesPerPlatformAndAdjustTokenFromResources() {
        val game = startGame()
        // All four stubs keep static lists shared between tests, so each is cleared before
        // counting.
        listOf(FirebaseAnalytics.loggedEvents, AppEventsLogger.loggedEvents, AppsFlyerLib.loggedEvents, Adjust.trackedEvents).forEach { it.clear() }
        game.call("trackEvent")
        val firebase = FirebaseAnalytics.loggedEvents.single()
        assertEquals("function_button", firebase.name)
        // Firebase gets the role id as "roleid", AppsFlyer gets the level as "level", and Facebook
        // gets the name with an "fb_" prefix.
        assertEquals("r1", firebase.params.getString("roleid"))
        assertEquals("fb_function_button", AppEventsLogger.loggedEvents.single().name)
        val af = AppsFlyerLib.loggedEvents.single()
        assertEquals("function_button", af.name)
        assertEquals("10", af.values["level"])
        // The Adjust token is the string resource named after the event.
        assertEquals(listOf(game.getString(R.string.function_button)), Adjust.trackedEvents.map { it.eventToken })

        EyouSdkFacade.trackEvent(game, "s1", "r1", "", "10", "no_such_event")
        assertEquals("no_such_event", AppsFlyerLib.loggedEvents.last().name)
        // An unknown event name is passed to AppsFlyer unchanged, but Adjust gets nothing more
        // because it has no resource for it.
        assertEquals(1, Adjust.trackedEvents.size)
    }
}
