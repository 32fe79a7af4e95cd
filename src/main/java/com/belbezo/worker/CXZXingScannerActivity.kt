/*
 * Opens a camera scanner that hands the first non-blank decoded text to a cached callback and then
 * closes. Camera permission is requested on create, and only a grant makes
 * PermissionResultConsumer inflate the layout and wire up qrdecoderview. Until then the view is
 * null, so every lifecycle call on it uses ?. and does nothing. When a code is decoded,
 * handleResult turns the flash off, logs and shows the text, calls the callback stored in
 * CacheManager under this class's name, removes it and finishes.
 */
package com.belbezo.worker

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.zxing.Result
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.qrcode_activity.*
import me.dm7.barcodescanner.zxing.ZXingScannerView
import template.CacheManager
import template.Logger
import template.SwipeBackBaseActivity
import template.ToastUtil

class CXZXingScannerActivity : SwipeBackBaseActivity(), ZXingScannerView.ResultHandler {

    private val TAG = CXZXingScannerActivity::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        this.swipeBackEnabled = false
        super.onCreate(savedInstanceState)

        // No layout is set here; it is set only once the permission result arrives.
        RxPermissions(this).request(Manifest.permission.CAMERA)
                .subscribe(PermissionResultConsumer(this))
    }

    override fun onResume() {
        super.onResume()
        // If the permission result has not arrived yet, qrdecoderview is null and this call does
        // nothing.
        this.qrdecoderview?.startCamera()
    }

    override fun onPause() {
        super.onPause()
        this.qrdecoderview?.stopCamera()
    }

    override fun onStop() {
        super.onStop()
        this.qrdecoderview?.stopCameraPreview()
        this.qrdecoderview?.stopCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        this.qrdecoderview?.stopCameraPreview()
        this.qrdecoderview?.stopCamera()
        this.qrdecoderview?.destroyDrawingCache()
    }

    override fun handleResult(rawResult: Result?) {

        // A null result or blank text returns without finishing, so the callback is not used and
        // the activity stays open.
        if (rawResult == null || rawResult.text.isNullOrBlank()) return

        this.qrdecoderview?.setFlash(false)

        Logger.w(TAG, "code:" + rawResult.text + " , barcodeFormat:" + rawResult.barcodeFormat?.name)

        ToastUtil.show2(rawResult.text)

        // This reads the same class-name and "callback" key that startWithCallback writes; if
        // nothing is stored there, no callback is invoked.
        val callback = CacheManager.get(CXZXingScannerActivity::class.java.name, "callback") as ((String?) -> Unit)?
        callback?.invoke(rawResult.text)
        // The key is removed even when no callback was stored, so a later scan never reuses an
        // earlier caller's callback.
        CacheManager.removeKey(CXZXingScannerActivity::class.java.name, "callback")
        finish()
    }

    class PermissionResultConsumer(private val activity: CXZXingScannerActivity) : Consumer<Any> {

        override fun accept(granted: Any) {
            // The consumer is typed Any, so the emitted value is cast here; anything other than a
            // Boolean throws.
            handlePermissionResult(granted as Boolean)
        }

        private fun handlePermissionResult(granted: Boolean) {
            if (granted) {
                this.activity.setContentView(R.layout.qrcode_activity)
                this.activity.qrdecoderview?.setAutoFocus(true)
                this.activity.qrdecoderview?.setAspectTolerance(0.5f)
                // Registering the activity routes decoded codes to handleResult.
                this.activity.qrdecoderview?.setResultHandler(this.activity)
                this.activity.title_bar?.getActionLayout()?.setOnClickListener(FlashToggleListener())
            } else {
                // A denial closes the scanner without ever inflating the layout.
                this.activity.finish()
            }
        }

        inner class FlashToggleListener : View.OnClickListener {

            override fun onClick(v: View?) {
                activity.qrdecoderview?.toggleFlash()
                // The label is chosen after the toggle, so it reflects the new flash state: the
                // first string when flash is on, the second otherwise.
                activity.title_bar?.getActionTextView()?.text = if (activity.qrdecoderview?.flash == true) "\u5173\u706F" else "\u5F00\u706F"
            }
        }
    }

    companion object {
        private fun startWithCallback(context: Context?, callback: ((String) -> Unit)? = null) {
            // A null context returns before the callback is stored, so nothing is left in the
            // cache.
            context ?: return

            // the callback is kept in the cache under this class's name until a code is scanned
            callback?.let {
                CacheManager.put(CXZXingScannerActivity::class.java.name, "callback", callback)
            }

            context.startActivity(Intent(context, CXZXingScannerActivity::class.java))
        }
    }
}
