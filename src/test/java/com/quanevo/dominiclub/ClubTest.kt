/*
 * Robolectric tests that drive the club screens against a loopback ClubServer, checking what each
 * screen shows, which intents it starts, what reaches the server and which callbacks are printed
 * to System.out. Screens are compared as text built from their shown views, and every wait goes
 * through waitFor, which runs queued main-looper tasks so request callbacks can land. Sign-in is
 * played by hand: the test sets the Firebase user and returns a result to the screen.
 */
package com.quanevo.dominiclub

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.*
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import clubserver.ClubServer
import com.firebase.ui.auth.*
import com.google.firebase.auth.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import java.io.*

private const val SIGNED_OUT = "Close|DominiClub connections|Get 50 coins for joining|pos2IV|Coins and crystals in all games|" +
    "pos3IV|On any device|Connect and enjoy!|loginBtn|Privacy policy|contactSupportTV|"

/**
 * Gives the condition about 5 s: up to 500 rounds of running queued main-looper tasks, where
 * request callbacks land, then sleeping 10 ms.
 */
private fun waitFor(done: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    fail("timed out")
}

// What the screen shows: each shown text, or the id of a shown view without one
private fun View.shows(): String = if (this is ViewGroup) (0 until childCount).joinToString("") { getChildAt(it).shows() }
    else if (isShown) ((this as? TextView)?.text ?: resources.getResourceEntryName(id)).toString() + "|" else ""
private fun Activity.shows() = findViewById<View>(android.R.id.content).shows()
private fun <A : Activity> A.loaded() = apply { waitFor { "progressBar" !in shows() } }
private fun Activity.blocked() = window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0
/**
 * Takes the next started intent off Robolectric's queue, so each call gives a later one or null.
 */
private fun Activity.started() = shadowOf(this).nextStartedActivity
/**
 * Waits again, since a click may start a server request.
 */
private fun Activity.click(id: Int) = apply { findViewById<View>(id).performClick() }.loaded()

@RunWith(RobolectricTestRunner::class)
class ClubTest {
    private val server = ClubServer()
    private val stdout = System.out
    // JUnit builds a new instance per test, so each test gets its own server and output capture
    // until tearDown.
    private val output = ByteArrayOutputStream().also { System.setOut(PrintStream(it, true)) }

    init {
        System.loadLibrary("game")
        ServerHelper.m_serverUrl = server.url
    }

    @After
    fun tearDown() {
        System.setOut(stdout)
        server.stop()
    }

    private fun printed(callback: String) = callback in output.toString()

    // Waits for the first posted event and joins its name and data, e.g.
    // registration_user{"user_id":"u2"}.
    private fun event() = server.events.also { waitFor { it.isNotEmpty() } }[0].run { getString("event") + getString("data") }

    private fun signIn(uid: String?) = FirebaseAuth.getInstance(Helper.getDominiClubFBInstance()).run {
        currentUser = uid?.let { FirebaseUser(it, "$it@mail.test") }
    }

    // Opens the club signed out, or signed in as uid since an earlier run
    private fun open(uid: String? = null): DCActivity {
        signIn(uid)
        uid?.let { UserInfoHelper.saveUserId(it) }
        return buildActivity(DCActivity::class.java).setup().get().loaded()
    }

    // Plays the sign-in screen: takes the intent that login started, signs the user in and returns
    // RESULT_OK with the new-user flag.
    private fun logIn(uid: String, newUser: Boolean) = open().click(R.id.loginBtn).apply {
        val signInScreen = started()
        signIn(uid)
        shadowOf(this).receiveResult(signInScreen, Activity.RESULT_OK, Intent().putExtra(IdpResponse.EXTRA_NEW_USER, newUser))
        waitFor { printed("onLoginCallback") }
    }

    private fun showClub() = buildActivity(FragmentActivity::class.java).setup().get()
        .also { ActivityHelper.showClubActivity(it) }.started().component!!.shortClassName

    @Test
    fun opensTheClubOnlyWhenOnlineAndTheServerAnswers() {
        val network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val connected = network.activeNetworkInfo
        val online = showClub()
        // Order matters: online with the server up, then no network, then the network back with
        // the server stopped.
        shadowOf(network).setActiveNetworkInfo(null)
        val offline = showClub()
        shadowOf(network).setActiveNetworkInfo(connected)
        server.stop()
        assertEquals(listOf(".DCActivity", ".NIActivity", ".NIActivity"), listOf(online, offline, showClub()))
    }

    @Test
    fun noInternetScreenShowsItsMessage() = assertEquals("No internet connection|", buildActivity(NIActivity::class.java).setup().get().shows())

    @Test
    fun loadsTheSignedOutScreen() {
        // The answer waits for the main looper, first run when the screen shows
        val loading = buildActivity(DCActivity::class.java).create().start().resume()
        // Right after resume no answer has been delivered, so the loading state itself can be
        // seen.
        assertTrue(loading.get().run { findViewById<View>(R.id.progressBar).visibility == View.VISIBLE && blocked() })
        val screen = loading.visible().get().loaded()
        assertEquals(SIGNED_OUT, screen.shows())
        assertFalse(screen.blocked())
    }

    @Test
    fun serviceDownHidesLoginAtLoadAndWhenUnreachableAtLogin() {
        // info is read on each /info request, so changing it between opens changes the next
        // answer.
        server.info.put("service_down", true)
        val atLoad = open()
        server.info.put("service_down", false)
        // Stopped after loading, so the login click's request fails; a failed refresh leaves no
        // info, which Helper counts as service down.
        val unreachableAtLogin = open().apply { server.stop() }.click(R.id.loginBtn)
        for (screen in listOf(atLoad, unreachableAtLogin)) {
            assertTrue("The club is not available now" in screen.shows() && "loginBtn" !in screen.shows() && screen.started() == null)
        }
    }

    @Test
    fun loginOpensSignInWithTheEnabledProviders() =
        assertEquals(listOf("password", "google.com"), open().click(R.id.loginBtn).started().getStringArrayListExtra(AuthUI.EXTRA_PROVIDERS))

    @Test
    fun returningUserIsSignedInWithTheGameInfoSent() {
        Helper.m_gameInfo = """{"coins":120}"""
        val screen = logIn("u1", false)
        // Keyed by the saved user id, so an id must be saved by the time of this check.
        assertEquals(Helper.m_gameInfo, server.balances[UserInfoHelper.getCrtUserId()])
        // 50 on the signed-out screen and 30 here match ClubServer's registration_bonus and
        // invite_bonus.
        assertEquals("Close|DominiClub|Get 30 coins per friend|pos2IV|Your friend gets 15 coins|pos3IV|More friends, more coins|" +
            "More friends, more fun!|inviteFriendBtn|Invite friends by link|Your ID: u1@mail.test|Privacy policy|contactSupportTV|", screen.shows())
        assertTrue(!screen.isFinishing && server.events.isEmpty())
    }

    @Test
    fun newUserIsRegisteredAndTheScreenCloses() {
        val screen = logIn("u2", true)
        assertEquals("registration_user{\"user_id\":\"u2\"}", event())
        assertTrue(printed("onRegistrationCallback") && screen.isFinishing)
    }

    @Test
    fun inviteSharesTheLinkAndPostsTheEvent() {
        val chooser = open("u3").click(R.id.inviteFriendBtn).started()
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(chooser.action == Intent.ACTION_CHOOSER && share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("uid=u3"))
        assertEquals("invite_friends{\"unique_id\":\"u3\"}", event())
    }

    @Test
    fun logoutSignsOutAndShowsTheSignedOutScreen() {
        val screen = open("u4")
        assertTrue("Log out" in screen.shows())
        assertEquals(SIGNED_OUT, screen.click(R.id.logoutDebug).shows())
        // Logout must clear both the saved id and Helper's email, and tell the game the club
        // closed.
        assertTrue(UserInfoHelper.getCrtUserId() == null && Helper.getUserEmail() == null && printed("onDominiClubClosedCallback"))
    }

    @Test
    fun closeTellsTheGameAndCloses() = assertTrue(open().click(R.id.closeBtn).isFinishing && printed("onDominiClubClosedCallback"))

    @Test
    fun contactSupportAsksForAnEmailApp() =
        assertEquals("mailto:support@example.com", open().click(R.id.contactSupportTV).started().takeIf { it.action == Intent.ACTION_SENDTO }?.dataString)

    @Test
    fun privacyPolicyAsksForABrowser() =
        assertEquals("https://example.com/privacy", open().click(R.id.privacyPoliciyTV).started().takeIf { it.action == Intent.ACTION_VIEW }?.dataString)
}

/** The start: does the game's part and prints what the club screen shows. */
@RunWith(RobolectricTestRunner::class)
class ClubExample {

    @Test
    fun openTheClub() {
        // Set before the screen opens; requests read the address each time.
        ServerHelper.m_serverUrl = ClubServer().url
        System.loadLibrary("game")
        Helper.m_gameInfo = """{"coins":250}"""

        val game = buildActivity(FragmentActivity::class.java).setup().get()
        ActivityHelper.showClubActivity(game)
        val intent = shadowOf(game).nextStartedActivity
        // Builds whichever screen showClubActivity chose, with its intent, so the example runs
        // online or offline.
        val screen = buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        println(intent.component!!.shortClassName + " shows:\n  " + screen.loaded().shows().removeSuffix("|").replace("|", "\n  "))
    }
}
