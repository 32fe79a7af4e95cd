/*
 * Checks CXZXingScannerActivity, which reads the camera with a ZXingScannerView and hands the
 * decoded text back through a callback. The callback is not passed in an intent: it is put in
 * CacheManager under the activity's class name and the key "callback" before the screen starts.
 * The first test toggles the light from the title bar, and then feeds results straight to
 * handleResult. The second denies the camera permission.
 */
package com.belbezo.worker

import android.Manifest
import android.content.pm.PackageManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.smart.library.widget.titlebar.HKTitleBar
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import template.CacheManager

@RunWith(RobolectricTestRunner::class)
class ScannerTest {
    @Test
    fun decodedCodeIsShownHandedToTheCallbackAndTheScreenCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        var scanned: String? = null
        // Must be registered before the activity is built, since the screen looks it up by its own
        // class name.
        CacheManager.put(CXZXingScannerActivity::class.java.name, "callback", { code: String? -> scanned = code })
        val activity = Robolectric.buildActivity(CXZXingScannerActivity::class.java).setup().get()
        val scanner = activity.findViewById<ZXingScannerView>(R.id.qrdecoderview)
        val action = activity.findViewById<HKTitleBar>(R.id.title_bar).getActionTextView()
        // The action label shows what the next tap will do; it switches after each tap, and the
        // scanner's flash follows it.
        assertEquals("开灯", action.text.toString())
        // the scanner opens the camera on its own thread and lays out its preview once it has it
        idleUntil("the camera") { scanner.childCount > 0 }
        activity.findViewById<HKTitleBar>(R.id.title_bar).getActionLayout().performClick()
        assertTrue(scanner.flash)
        assertEquals("关灯", action.text.toString())
        activity.findViewById<HKTitleBar>(R.id.title_bar).getActionLayout().performClick()
        assertEquals("开灯", action.text.toString())

        // A result with empty text is ignored: the callback is not called.
        activity.handleResult(Result("", null, null, BarcodeFormat.EAN_13))
        assertNull(scanned)
        // A non-empty code goes to the callback and is shown as a toast. The screen finishes, and
        // the callback entry is removed from the cache so that it cannot fire again.
        activity.handleResult(Result("6901234567892", null, null, BarcodeFormat.EAN_13))
        assertEquals("6901234567892", scanned)
        assertEquals("6901234567892", latestToast())
        assertTrue(activity.isFinishing)
        assertNull(CacheManager.get(CXZXingScannerActivity::class.java.name, "callback"))
    }

    @Test
    fun withoutCameraPermissionTheScreenCloses() {
        // No camera permission is granted, so the screen asks for it during setup.
        val activity = Robolectric.buildActivity(CXZXingScannerActivity::class.java).setup().get()
        val request = shadowOf(activity).lastRequestedPermission
        // Answers that request with a denial, reusing its request code and permission names.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idleUntil("the screen to close") { activity.isFinishing }
        // After a denial the scanner view is never added, so the lookup finds nothing.
        assertNull(activity.findViewById<ZXingScannerView>(R.id.qrdecoderview))
    }
}
