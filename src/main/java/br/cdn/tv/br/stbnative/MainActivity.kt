/*
 * Picks the first screen: fetches an update descriptor on the IO dispatcher inside lifecycleScope,
 * then, back on the main thread, places either the update screen or the login screen into
 * nav_container.
 */
package br.cdn.tv.br.stbnative

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import br.cdn.tv.br.stbnative.auth.LoginFragment
import br.cdn.tv.br.stbnative.update.UpdateFragment
import br.cdn.tv.br.stbnative.update.UpdateService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        lifecycleScope.launch {
            val update = withContext(Dispatchers.IO) { UpdateService(this@MainActivity).getXml() }.data
            // Null data or a version not above the installed versionCode leads to login; for
            // example, descriptor version 2 over installed 1 opens the update screen.
            val fragment = if (update != null && update.version > packageManager.getPackageInfo(packageName, 0).versionCode) {
                UpdateFragment().apply {
                    arguments = bundleOf("version" to update.version, "path" to filesDir.path, "url" to update.url)
                }
            } else {
                LoginFragment()
            }
            supportFragmentManager.beginTransaction().replace(R.id.nav_container, fragment).commit()
        }
    }
}
