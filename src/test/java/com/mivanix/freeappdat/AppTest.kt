/*
 * Robolectric tests that drive the app's screens as a user would, through clicks, popup menus, the
 * date picker and dialog buttons. Each test then checks the stored prefs, the shown text, toasts
 * and which activity starts next. The private helpers find views by id or by shown text, read and
 * pick items from the latest popup menu, and press dialog buttons before running the main looper
 * so that posted handlers finish. Birth dates are built relative to the current day, so the age
 * limit checks hold on whatever day they run.
 */
package com.mivanix.freeappdat

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.*
import com.mivanix.freeappdat.activities.*
import com.mivanix.freeappdat.adapters.MemberAdapter
import com.mivanix.freeappdat.app.DatOnlEm
import com.mivanix.freeappdat.app.prefs
import com.yandex.metrica.YandexMetrica
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Robolectric.setupActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AppTest {

    /** The app's prefs outlive each test's Application, so every test starts from the unset values. */
    @Before
    fun resetPrefs() = prefs.run {
        hairColorId = 0; height = 0; weight = 0; eyeColor = ""; hairColor = ""
        name = ""; dob = 0; isMale = true; isDating = false
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Taps the view that shows the given string. */
    private fun Activity.tap(textId: Int) = ArrayList<View>().also {
        // Matches any view whose text contains the string, ignoring case, and taps the first one
        // in tree order; first() throws if no view shows it.
        window.decorView.findViewsWithText(it, getString(textId), View.FIND_VIEWS_WITH_TEXT)
    }.first().performClick()

    /**
     * Each call takes the next intent off the shadow's queue, so a second call sees the one after
     * it; the result is null when nothing was started.
     */
    private fun Activity.started() = shadowOf(this).nextStartedActivity?.component?.className

    /**
     * The menus shown by the hair and eye fields are read through the list inside the last popup
     * window.
     */
    private fun popupList() = shadowOf(getApplication()).latestPopupWindow.contentView as ListView

    private fun popupItems() = popupList().let { list -> (0 until list.count).map { list.adapter.getItem(it) as MenuItem } }

    /**
     * Clicks the row whose title matches, as a user tapping that menu item would.
     */
    private fun pick(title: String) = popupList().performItemClick(null, popupItems().indexOfFirst { it.title == title }, 0)

    private fun press(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        // Dialog buttons post their listener to the main looper, so without idling the dismiss or
        // finish has not yet happened when the test asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Moves back whole years first, then by days: yearsAgo(18, 1) is the day after the one
     * eighteen years back, so that 18th birthday is tomorrow.
     */
    private fun yearsAgo(years: Int, days: Int = 0) = Calendar.getInstance().apply {
        add(Calendar.YEAR, -years)
        add(Calendar.DATE, days)
    }

    /**
     * Calls the date listener directly, with Calendar's zero-based month just as a DatePicker
     * passes it.
     */
    private fun MainActivity.setDob(date: Calendar) =
            onDateSet(null, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE))

    @Test
    fun startActivatesAnalyticsAndFillsTheSavedProfile() {
        assertTrue(getApplication() is DatOnlEm)
        // The analytics must track this very Application instance, not merely one of its class.
        assertSame(getApplication(), YandexMetrica.trackedApplication)
        assertNotNull(YandexMetrica.config)
        prefs.run {
            // Calendar months count from zero, so month 1 here appears as 02 in the expected
            // dd.MM.yyyy text.
            isMale = false; name = "Anna"; dob = Calendar.getInstance().apply { set(1995, 1, 3) }.timeInMillis
            height = 170; weight = 55; hairColor = "Red"; eyeColor = "Green"
        }
        val main = setupActivity(MainActivity::class.java)
        assertTrue(main.findViewById<RadioButton>(R.id.rb_female).isChecked)
        assertEquals(listOf("Anna", "03.02.1995", "170", "55", "Red", "Green"),
                listOf(R.id.etName, R.id.tv_dob, R.id.etHeight, R.id.etWeight, R.id.tv_hair_color, R.id.tv_eye_color)
                        .map { main.text(it) })
    }

    @Test
    fun hairMenuFollowsTheGenderAndChoicesAreShownAndSaved() {
        val main = setupActivity(MainActivity::class.java)
        main.click(R.id.rb_female)
        main.click(R.id.tv_hair_color)
        assertEquals(R.id.black_woman, popupItems().first().itemId)
        pick("Blond")
        main.click(R.id.rb_male)
        main.click(R.id.tv_hair_color)
        assertEquals(R.id.black_man, popupItems().first().itemId)
        main.click(R.id.tv_eye_color)
        pick("Green")
        // Switching gender after the pick leaves the chosen hair text in place.
        assertEquals(listOf("Blond", "Green"), listOf(main.text(R.id.tv_hair_color), main.text(R.id.tv_eye_color)))
        assertEquals(listOf("Blond", "Green"), listOf(prefs.hairColor, prefs.eyeColor))
    }

    @Test
    fun pickedDateOfBirthIsShownAndUnder18Warns() {
        val main = setupActivity(MainActivity::class.java)
        main.click(R.id.tv_dob)
        val picker = getLatestDialog() as DatePickerDialog
        val year = yearsAgo(10).get(Calendar.YEAR)
        // Month 0 is January, hence 02.01 below; a birth year ten years back triggers the age
        // warning.
        picker.updateDate(year, 0, 2)
        press(picker, BUTTON_POSITIVE)
        assertEquals("02.01.$year", main.text(R.id.tv_dob))
        assertEquals(main.getString(R.string.age_restriction), getTextOfLatestToast())
    }

    @Test
    fun continueSavesTheProfileKeepsUnreadableSizesAndOpensTheSearchFromThe18thBirthday() {
        prefs.height = 170
        prefs.weight = 60
        val main = setupActivity(MainActivity::class.java)
        main.findViewById<EditText>(R.id.etName).setText("Ivan")
        main.findViewById<EditText>(R.id.etHeight).setText("")
        // Empty and non-numeric sizes must leave the stored 170 and 60 untouched.
        main.findViewById<EditText>(R.id.etWeight).setText("sixty")
        main.click(R.id.rb_female)
        main.setDob(yearsAgo(18, 1))
        main.tap(R.string.next)
        // One day short of 18 blocks the search, yet the name, sizes and gender are still saved.
        assertNull(main.started())
        assertEquals(main.getString(R.string.age_restriction), getTextOfLatestToast())
        assertEquals(listOf("Ivan", 170, 60, false), listOf(prefs.name, prefs.height, prefs.weight, prefs.isMale))

        main.findViewById<EditText>(R.id.etHeight).setText("182")
        main.findViewById<EditText>(R.id.etWeight).setText("80")
        main.setDob(yearsAgo(18))
        main.tap(R.string.next)
        assertEquals(SearchActivity::class.java.name, main.started())
        assertEquals(listOf(182, 80), listOf(prefs.height, prefs.weight))
        assertEquals(yearsAgo(18).get(Calendar.YEAR), Calendar.getInstance().apply { timeInMillis = prefs.dob }.get(Calendar.YEAR))
    }

    @Test
    fun backAsksToExitAndOnlyOkCloses() {
        val main = setupActivity(MainActivity::class.java)
        main.onBackPressed()
        val dialog = getLatestAlertDialog()
        assertEquals(main.getString(R.string.exit_dialog_title), shadowOf(dialog).title)
        assertEquals(main.getString(R.string.exit_dialog_msg), shadowOf(dialog).message)
        press(dialog, BUTTON_NEGATIVE)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        press(getLatestAlertDialog(), BUTTON_POSITIVE)
        assertTrue(main.isFinishing)
    }

    @Test
    fun searchNeedsAHairColourThenOpensTheResultsAfterItsDelay() {
        val search = setupActivity(SearchActivity::class.java)
        val button = search.findViewById<Button>(R.id.bBeginSearch)
        button.performClick()
        assertEquals(search.getString(R.string.need_more_info_msg), getTextOfLatestToast())
        search.click(R.id.rb_male)
        search.click(R.id.tv_hair_color)
        pick("Red")
        search.click(R.id.tv_eye_color)
        pick("Blue")
        // The stored hair id is the picked menu item's own id, the value the results adapter
        // reads.
        assertEquals(R.id.red_man, prefs.hairColorId)
        assertEquals(listOf("Red", "Blue"), listOf(search.text(R.id.tv_hair_color), search.text(R.id.tv_eye_color)))

        button.performClick()
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.progress_bar).visibility)
        assertEquals("", button.text.toString())
        assertFalse(button.isEnabled)
        // 1749 ms plus the 1 ms below pins the delay at exactly 1750 ms, so the results must not
        // start even one millisecond early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1749))
        assertNull(search.started())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(ResultsActivity::class.java.name, search.started())
        search.tap(R.string.back)
        assertTrue(search.isFinishing)
    }

    @Test
    fun resultsShowTheChosenHairAndGetAcquaintedOpensDatingInAClearedTask() {
        prefs.hairColorId = R.id.red_woman
        val results = setupActivity(ResultsActivity::class.java)
        val grid = results.findViewById<GridView>(R.id.gv_girls)
        // For red_woman the grid holds six pictures; position 5 is the sixth one, rj06.
        assertEquals(6, grid.adapter.count)
        val shown = grid.adapter.getView(5, null, grid) as ImageView
        assertEquals(R.drawable.rj06, shadowOf(shown.drawable).createdFromResId)
        results.tap(R.string.get_acquainted)
        val intent = shadowOf(results).nextStartedActivity
        assertEquals(DatingActivity::class.java.name, intent.component!!.className)
        // Exact equality, so any extra flag on the intent fails this check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
        results.tap(R.string.back)
        assertTrue(results.isFinishing)
    }

    @Test
    fun adapterPicksTheListOfTheStoredHairIdAndFallsBackToBlonds() {
        val adapter = MemberAdapter(getApplication())
        val firsts = mapOf(R.id.black_man to R.drawable.mbr01, R.id.black_woman to R.drawable.br01,
                R.id.blond_man to R.drawable.mbl01, R.id.brunet_man to R.drawable.msht01,
                R.id.brunet_woman to R.drawable.sht01, R.id.red_man to R.drawable.mrj01, 0 to R.drawable.bl01)
        for ((hair, first) in firsts) {
            prefs.hairColorId = hair
            assertEquals(first, adapter.getItem(0))
        }
        for ((anyHair, men) in listOf(R.id.any_male_hair to true, R.id.any_female_hair to false)) {
            prefs.hairColorId = anyHair
            // Entry names reveal each picture's list: in these checks a name starting with m marks
            // a man's picture.
            val shown = (0 until 6).map { getApplication().resources.getResourceEntryName(adapter.getItem(it)) }
            assertEquals(6, shown.toSet().size)
            assertTrue(shown.all { it.startsWith("m") == men })
        }
    }

    private fun Activity.web() = findViewById<WebView>(R.id.web_view)

    @Test
    fun pageOpensInTheWebViewKeepsItsHistoryOverARecreationAndBackWalksItFirst() {
        val controller = buildActivity(DatingActivity::class.java).setup()
        val url = controller.get().getString(R.string.external_url)
        val first = controller.get().web()
        assertEquals(url, shadowOf(first).lastLoadedUrl)
        assertTrue(first.settings.javaScriptEnabled)
        // False means the WebView loads the link itself rather than handing it elsewhere.
        assertFalse(first.webViewClient.shouldOverrideUrlLoading(first, url + "profile"))
        shadowOf(first).pushEntryToHistory(url)
        // Two history entries allow exactly one step back after the recreation.
        shadowOf(first).pushEntryToHistory(url + "profile")

        // recreate saves the instance state and restores it into a new activity, so the reloaded
        // url shows that the history survived.
        val dating = controller.recreate().get()
        assertEquals(url + "profile", shadowOf(dating.web()).lastLoadedUrl)
        // The first back only walks the history; the second, with none left, asks to exit.
        dating.onBackPressed()
        assertEquals(1, shadowOf(dating.web()).goBackInvocations)
        assertNull(getLatestAlertDialog())
        dating.onBackPressed()
        assertEquals(dating.getString(R.string.exit_dialog_msg), shadowOf(getLatestAlertDialog()).message)
    }

    @Test
    fun pickedFileReachesThePageOnceAndACancelHandsOnNoFile() {
        val dating = setupActivity(DatingActivity::class.java)
        val received = mutableListOf<Array<Uri>?>()
        val callback = ValueCallback<Array<Uri>> { received.add(it) }
        // Null params are fine, as the chooser never reads them.
        dating.web().webChromeClient!!.onShowFileChooser(dating.web(), callback, null)
        val request = shadowOf(dating).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        val file = Uri.parse("content://files/photo.jpg")
        // receiveResult delivers the result under the request code that the picker was started
        // with.
        shadowOf(dating).receiveResult(request, Activity.RESULT_OK, Intent().setData(file))
        assertArrayEquals(arrayOf(file), received.single())

        dating.web().webChromeClient!!.onShowFileChooser(dating.web(), callback, null)
        shadowOf(dating).receiveResult(request, Activity.RESULT_CANCELED, null)
        // The cancel already cleared the callback, so this late result adds nothing: received
        // holds one file, then a single null.
        shadowOf(dating).receiveResult(request, Activity.RESULT_OK, Intent().setData(file))
        assertEquals(listOf(null), received.drop(1))
    }

    @Test
    fun returningUserSkipsToDatingOrToTheResults() {
        val dating = setupActivity(DatingActivity::class.java)
        prefs.hairColorId = R.id.red_woman
        // Leaving the dating screen clears the hair choice, and the next launch of the main screen
        // goes straight back to dating in a fresh task.
        dating.onBackPressed()
        assertEquals(0, prefs.hairColorId)
        // The redirect happens while the activity is being set up, so its intent is already
        // queued.
        val intent = shadowOf(setupActivity(MainActivity::class.java)).nextStartedActivity
        assertEquals(DatingActivity::class.java.name, intent.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)

        prefs.isDating = false
        prefs.hairColorId = R.id.blond_woman
        prefs.dob = yearsAgo(30).timeInMillis
        // With dating off, a chosen hair and an adult age, each form forwards straight to the next
        // screen.
        assertEquals(SearchActivity::class.java.name, setupActivity(MainActivity::class.java).started())
        assertEquals(ResultsActivity::class.java.name, setupActivity(SearchActivity::class.java).started())
    }
}
