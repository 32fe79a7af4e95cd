package template

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import java.io.File

object FileProviderUtil {
    private const val TAG = "mi"

    /**
     * FileProvider.getUriForFile only accepts an authority declared for a provider of this
     * package.
     */
    private val AUTHORITY: String = AppContext.context.packageName + ".provider"

    private fun createViewIntent(data: String? = null): Intent? {
        val intent = Intent(data)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Content URIs are returned from API 24, so the receiver needs a read grant; this
            // assignment replaces any other flags.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        return intent
    }

    private fun uriFromPath(path: String?): Uri? {
        val file = File(path)
        return getUriForFile(file)
    }

    fun getUriForFile(file: File): Uri? {
        return getUriForFile(AUTHORITY, file)
    }

    private fun toProviderUri(uri: Uri?): Uri? {
        return toProviderUri(AUTHORITY, uri)
    }

    /**
     * Converts a direct file:/// URI to a content:/// provider URI, leaving all others untouched
     *
     * @param uri
     * a URI: if it's a direct file:/// URI then the return value has been converted
     * @return the counterpart of uri in the FileProvider URI space, or uri if not a file:/// URI
     */
    private fun toProviderUri(authority: String, uri: Uri?): Uri? {
        var result = uri
        // Only file-scheme URIs with a path are converted; null and other schemes come back
        // unchanged.
        if (null != result && "file" == result.scheme && null != result.path) {
            result = getUriForFile(authority, File(result.path))
        }
        return result
    }

    private fun getUriForFile(authority: String, file: File): Uri? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(AppContext.context, authority, file)
            } else {
                Uri.fromFile(file)
            }
        } catch (e: Exception) {
            Logger.log(TAG, "fromFileProvider failure !")
            null
        }
    }
}
