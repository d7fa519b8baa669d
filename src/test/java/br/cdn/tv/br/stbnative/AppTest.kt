/*
 * Robolectric tests that run the app against a MockWebServer, covering startup routing by update
 * descriptor, the update screen's download and install flow, and the player's token renewal.
 * Replies are queued up front and served in request order, while waitUntil advances the paused
 * main looper.
 */
package br.cdn.tv.br.stbnative

import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import br.cdn.tv.br.stbnative.auth.LoginFragment
import br.cdn.tv.br.stbnative.channel.PlayerFragment
import br.cdn.tv.br.stbnative.update.UpdateFragment
import java.time.Duration
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule
    val server = MockWebServer().apply { start(18080) }
    private val looper = shadowOf(Looper.getMainLooper())

    /**
     * Polls up to 200 times, each time advancing the looper clock 100 ms and sleeping 25 ms of
     * real time for background threads; then it asserts and drains callbacks posted meanwhile.
     */
    private fun waitUntil(condition: () -> Boolean) {
        for (attempt in 1..200) {
            looper.idleFor(Duration.ofMillis(100))
            if (condition()) break
            Thread.sleep(25)
        }
        assertTrue(condition())
        Thread.sleep(200)
        looper.idle()
    }

    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.nav_container)

    /**
     * Responses must be queued before setup, because the activity requests the update descriptor
     * as soon as it is created.
     */
    private fun startApp(vararg responses: MockResponse): MainActivity {
        responses.forEach(server::enqueue)
        val activity = buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.shown() != null }
        return activity
    }

    /**
     * Its url points back at the mock server, so download requests draw from the same queue.
     */
    private fun update(version: Int = 2) = MockResponse().setBody("<update><version>$version</version><url>${server.url("/a")}</url></update>")

    @Test
    fun startRoutesByUpdateVersion() {
        val activity = startApp(update())
        val request = server.takeRequest()
        assertEquals("/apks/update-stb.xml cdntv-stb/1.2.15", "${request.path} ${request.getHeader("User-Agent")}")
        val arguments = (activity.shown() as UpdateFragment).requireArguments()
        assertEquals("2 ${activity.filesDir} ${server.url("/a")}", "${arguments.getInt("version")} ${arguments.getString("path")} ${arguments.getString("url")}")
        // Version 2 opening the update screen while version 1 opens login means these checks
        // expect an installed versionCode of 1.
        assertTrue(startApp(update(1)).shown() is LoginFragment)
        assertTrue(startApp(MockResponse().setResponseCode(500)).shown() is LoginFragment)
    }

    @Test
    fun updateScreenInstallsOrRemindsLater() {
        // Queue order: the descriptor, then a 404 for the first download attempt, then the apk
        // body for the second.
        val activity = startApp(update(), MockResponse().setResponseCode(404), MockResponse().setBody("apk"))
        assertEquals("package:br.cdn.tv.br.stbnative", shadowOf(activity).nextStartedActivity.dataString)
        val button = activity.findViewById<View>(R.id.btn_update_version)
        // The 404 fails the download, so no install activity starts.
        button.performClick()
        waitUntil { server.requestCount == 2 }
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        button.performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val install = shadowOf(activity).nextStartedActivity
        // Flags 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the installer read the content
        // URI.
        assertEquals(
            "android.intent.action.VIEW application/vnd.android.package-archive content://br.cdn.tv.br.stbnative.provider/apks/app-stb-v2.apk 1",
            "${install.action} ${install.type} ${install.data} ${install.flags}"
        )
        assertEquals("apk", activity.openFileInput("app-stb-v2.apk").reader().readText())
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.progressBar).visibility)
        activity.findViewById<View>(R.id.btn_remind_me_later).performClick()
        looper.idle()
        assertTrue(activity.shown() is LoginFragment)
    }

    @Test
    fun playerRenewsToken() {
        server.enqueue(MockResponse().setBody("""{"token":"new","lifetime":3600,"economic":true}"""))
        repeat(2) { server.enqueue(MockResponse().setResponseCode(500)) }
        val player = PlayerFragment()
        player.arguments = bundleOf("token" to "old", "rtoken" to "refresh", "expire" to System.currentTimeMillis() + 1000)
        // commitNow runs the fragment's onCreate at once, scheduling the first renewal a tenth of
        // 1000 ms, about 100 ms, ahead.
        buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager.beginTransaction().add(player, null).commitNow()
        waitUntil { player.token == "new" }
        val request = server.takeRequest()
        assertEquals("/auth/renew rtoken=refresh cdntv-stb/1.2.15", "${request.path} ${request.body.readUtf8()} ${request.getHeader("User-Agent")}")
        assertTrue(player.economicMode)
        // The test expects a tenth of the 3600 s lifetime, in milliseconds, within 100 ms.
        assertEquals(360_000.0, player.tokenRenewTime.toDouble(), 100.0)
        // Each later interval must trigger one more request; the two queued 500 replies leave the
        // token at "new".
        for (count in 2..3) {
            looper.idleFor(Duration.ofMillis(player.tokenRenewTime))
            waitUntil { server.requestCount == count }
        }
        assertEquals("new", player.token)
    }
}
