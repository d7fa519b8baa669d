/*
 * This screen offers an app update. It reads version, path and url from its arguments. When the
 * update button is pressed, PRDownloader saves the APK into path, and the system installer is then
 * launched through a FileProvider URI. On Android O and later it first sends the user to the
 * unknown-sources settings if the app may not install packages. The remind-later button swaps in
 * LoginFragment. The download step and the install step each build the name
 * app-stb-v<version>.apk, so the two must stay in sync.
 */
package br.cdn.tv.br.stbnative.update

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.auth.LoginFragment
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import java.io.File

class UpdateFragment : Fragment() {
    /**
     * onCreate fills this from the arguments. getInt yields 0 when the key is absent, but a null
     * arguments bundle leaves version null.
     */
    private var version: Int? = 0
    private var path: String? = ""
    private var url: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        version = arguments?.getInt("version")
        path = arguments?.getString("path")
        url = arguments?.getString("url")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_update, container, false)
        val btnUpdateVersion = view.findViewById<Button>(R.id.btn_update_version)
        val btnRemindMeLater = view.findViewById<Button>(R.id.btn_remind_me_later)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            makeRequest()
        }

        /**
         * EVENTS
         */
        btnUpdateVersion.requestFocus()
        btnUpdateVersion.setOnClickListener {
            // Through the string template, a null path becomes the directory text "null".
            PRDownloader.download(url, "$path", "app-stb-v$version.apk")
                    .build()
                    .setOnProgressListener {
                        // The bar is shown on each progress callback and hidden again on
                        // completion or on error.
                        progressBar.visibility = View.VISIBLE
                    }
                    .start(object : OnDownloadListener {
                        override fun onDownloadComplete() {
                            progressBar.visibility = View.INVISIBLE
                            requestInstallApk()
                        }

                        override fun onError(error: com.downloader.Error?) {
                            progressBar.visibility = View.INVISIBLE
                        }
                    })
        }

        btnRemindMeLater.setOnClickListener {
            redirect(LoginFragment())
        }

        return view
    }

    internal fun requestInstallApk() {
        val intent = Intent(Intent.ACTION_VIEW)
        val file = File("$path/app-stb-v$version.apk")
        val uri: Uri = FileProvider.getUriForFile(
                requireContext(),
                requireContext().applicationContext.packageName + ".provider",
                file
        )
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // This grants the receiving installer read access to the content URI; without it the
        // installer cannot open the file.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        requireContext().startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        (activity as AppCompatActivity).supportActionBar!!.hide()
    }

    private fun redirect(fragment: Fragment) {
        parentFragmentManager
                .beginTransaction()
                .replace(R.id.nav_container, fragment)
                .commit()
    }

    private fun makeRequest() {
        // canRequestPackageInstalls exists only from API 26, which is why the caller checks
        // SDK_INT first.
        if (!requireContext().packageManager.canRequestPackageInstalls()) {
            startActivity(
                    Intent(
                            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:" + requireContext().applicationContext.packageName)
                    )
            )
        }
    }
}
