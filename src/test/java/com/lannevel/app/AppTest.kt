package com.lannevel.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lannevel.app.data.AppDatabase
import com.lannevel.app.data.Checkpoint
import com.lannevel.app.data.Tree
import com.lannevel.app.data.TreeCategory
import com.lannevel.app.data.TreeHealth
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1200dp")
class AppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = rule.activity.application as LanneVelApp
    private val dao get() = AppDatabase.getInstance(app).treeDao()

    @After
    fun closeDatabase() {
        // The database is a process-wide singleton; each test starts from a new one.
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
    }

    private fun grantAndLocate() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        locate(Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = 21.1458
            it.longitude = 79.0882
        })
    }

    private fun locate(location: Location?) =
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)

    private fun waitFor(matcher: SemanticsMatcher) = rule.waitUntil(10_000) {
        rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    }

    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    private fun type(label: String, value: String) = rule.onNodeWithText(label).performScrollTo().performTextInput(value)

    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    private fun registerThroughForm(species: String, guardian: String, code: String) {
        rule.onNodeWithText("Home").performClick()
        click("Register Tree")
        type("Species", species)
        type("Guardian Name", guardian)
        type("Guardian Phone", "9800000000")
        type("Ward Name", "Ward 7")
        click("Capture GPS")
        click("Register Tree")
        waitFor(hasText(code))
    }

    /** From a tree's detail: picks the label at [labelIndex] on the verify screen, submits, and waits for the history. */
    private fun verifyThroughForm(labelIndex: Int, label: String, alive: Boolean, before: () -> Unit = {}) {
        click("Verify Checkpoint")
        rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.RadioButton))[labelIndex].performClick()
        click(if (alive) "Alive - Healthy" else "Dead / Dry")
        before()
        click("Submit Checkpoint")
        waitFor(hasText(label) and hasText(if (alive) "Alive" else "Dead / Missing"))
    }

    private fun storedTrees(): List<Tree> = runBlocking { dao.getAllTrees().first() }

    private fun storedCheckpoints(treeId: Long): List<Checkpoint> = runBlocking { dao.getCheckpointsForTree(treeId).first() }

    @Test
    fun startsOnDashboardAndBottomBarOpensEachScreen() {
        waitFor(hasText("Recent Activity"))
        rule.onNodeWithText("Explore").performClick()
        waitFor(hasText("No trees registered yet."))
        rule.onNodeWithText("Leaderboard").performClick()
        waitFor(hasText("No guardians yet."))
        rule.onNodeWithText("Home").performClick()
        waitFor(hasText("Total Trees") and hasText("0"))
    }

    @Test
    fun dashboardCountsTreesByHealthAndShowsRecentActivity() {
        grantAndLocate()
        registerThroughForm("Neem", "Asha", "NGP-000001")
        verifyThroughForm(2, "1 Year", alive = false)
        rule.onNodeWithText("Home").performClick()
        waitFor(hasText("1 Year") and hasText("Dead / Missing"))
        rule.onNode(hasText("Total Trees") and hasText("1")).assertExists()
        rule.onNode(hasText("Healthy") and hasText("0")).assertExists()
        rule.onNode(hasText("Dead / Missing") and hasText("1")).assertExists()
    }

    @Test
    fun registeringGivesSequentialCodesAndStoresTheForm() {
        grantAndLocate()
        rule.onNodeWithText("Register Tree").performClick()
        type("Guardian Name", "Asha")
        click("Capture GPS")
        waitFor(hasText("Location: 21.14580, 79.08820"))
        rule.onNodeWithText("Register Tree").performScrollTo().assertIsNotEnabled()

        registerThroughForm("Neem", "Asha", "NGP-000001")
        registerThroughForm("Peepal", "Ravi", "NGP-000002")
        val trees = storedTrees()
        assertEquals(listOf("NGP-000002", "NGP-000001"), trees.map { it.treeCode })
        with(trees[0]) {
            assertEquals(listOf("Peepal", "Ravi", "9800000000", "Ward 7"), listOf(species, guardianName, guardianPhone, wardName))
            assertEquals(listOf(21.1458, 79.0882), listOf(latitude, longitude))
        }
    }

    @Test
    fun exploreListsTreesNewestFirstAndOpensDetail() {
        grantAndLocate()
        registerThroughForm("Neem", "Asha", "NGP-000001")
        registerThroughForm("Peepal", "Ravi", "NGP-000002")
        rule.onNodeWithText("Explore").performClick()
        waitFor(hasText("NGP-000001"))
        assertTrue(top("NGP-000002") < top("NGP-000001"))
        rule.onNodeWithText("NGP-000001").performClick()
        waitFor(hasText("Guardian: Asha (9800000000)"))
    }

    @Test
    fun verifyingStoresCheckpointWithPhotoAndPositionAndSetsHealth() {
        grantAndLocate()
        registerThroughForm("Neem", "Asha", "NGP-000001")
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        verifyThroughForm(1, "6 Months", alive = false) {
            // The user grants the camera when the verify screen asks for it.
            val asked = shadowOf(rule.activity).lastRequestedPermission
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            rule.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
            type("Comment (optional)", "Trunk snapped")
            click("Take Photo")
            // The camera app writes the file it was handed and reports success.
            val request = shadowOf(rule.activity).nextStartedActivityForResult
            File(app.filesDir, "photos").listFiles()!!.single().writeBytes(byteArrayOf(1, 2, 3))
            shadowOf(rule.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent())
            click("Capture GPS")
        }
        rule.onNodeWithText("NGP-000001").assertExists()
        rule.onNodeWithText("Neem · NATIVE").assertExists()
        rule.onNodeWithText("Health: Dead missing").assertExists()
        rule.onNode(hasText("6 Months") and hasText("Trunk snapped")).assertExists()

        val tree = storedTrees().single()
        val checkpoint = storedCheckpoints(tree.id).single()
        assertEquals(listOf("6 Months", false, "Trunk snapped"), listOf(checkpoint.label, checkpoint.isAlive, checkpoint.comment))
        assertEquals(listOf(21.1458, 79.0882), listOf(checkpoint.latitude, checkpoint.longitude))
        assertEquals(3L, File(checkpoint.photoPath!!).length())
        assertEquals(TreeHealth.DEAD_MISSING, tree.health)

        verifyThroughForm(2, "1 Year", alive = true)
        assertEquals(TreeHealth.HEALTHY, storedTrees().single().health)
    }

    @Test
    fun verifyingWithoutPositionStoresNoPosition() {
        grantAndLocate()
        registerThroughForm("Neem", "Asha", "NGP-000001")
        locate(null)
        verifyThroughForm(0, "1 Month", alive = true) {
            click("Capture GPS")
            rule.onNodeWithText("No location captured").assertExists()
        }
        val checkpoint = storedCheckpoints(storedTrees().single().id).single()
        assertNull(checkpoint.latitude)
        assertNull(checkpoint.longitude)
    }

    @Test
    fun leaderboardRanksGuardiansWithShareAlive() {
        val repository = app.repository
        runBlocking {
            val ids = listOf("A", "A", "A", "B").map { guardian ->
                repository.registerTree(
                    Tree(
                        treeCode = repository.generateTreeCode(), species = "Neem", category = TreeCategory.NATIVE,
                        guardianName = guardian, guardianPhone = "", latitude = 0.0, longitude = 0.0, wardName = "",
                        registeredAtMillis = 0, initialPhotoPath = null
                    )
                )
            }
            repository.addCheckpoint(
                Checkpoint(treeId = ids[0], label = "1 Month", verifiedAtMillis = 0, photoPath = null, latitude = null, longitude = null, isAlive = false)
            )
        }
        rule.onNodeWithText("Leaderboard").performClick()
        waitFor(hasText("66% alive"))
        rule.onNodeWithText("3 trees planted").assertExists()
        assertTrue(top("A") < top("B"))
        assertTrue(top("66% alive") < top("100% alive"))
    }
}
