/*
 * Collects one checkpoint report for the given tree and passes it to AppViewModel.addCheckpoint
 * along with the caller's onDone callback. The report holds a label from a fixed list, an
 * alive-or-dead flag, a free-text comment, an optional camera photo and optional GPS coordinates.
 * Each value lives in remembered Compose state that the controls below read and write. For the
 * photo, a temp file URI is created and stored before the camera opens, and the launcher callback
 * clears it if capture fails. Location is fetched in a coroutine while a loading flag disables its
 * button.
 */
package com.lannevel.app.ui.screens

import android.Manifest
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.google.accompanist.permissions.isGranted
import com.lannevel.app.data.Tree
import com.lannevel.app.ui.AppViewModel
import com.lannevel.app.ui.theme.ForestGreen
import com.lannevel.app.ui.theme.RedDead
import com.lannevel.app.ui.theme.TextGray
import com.lannevel.app.util.FileUtils
import com.lannevel.app.util.fetchCurrentLocation
import kotlinx.coroutines.launch

/**
 * The chosen label text itself is sent as the checkpoint's label, so renaming an entry changes the value
 * stored for new checkpoints.
 */
private val CHECKPOINT_LABELS = listOf("1 Month", "6 Months", "1 Year", "3 Years", "Community Report")

/**
 * Camera and fine-location permissions are requested together. Only the camera grant is checked
 * here, to enable the photo button. Nothing is written until Submit is pressed.
 */
@OptIn(ExperimentalPermissionsApi::class, ExperimentalMaterial3Api::class)
@Composable
fun VerifyCheckpointScreen(
    tree: Tree,
    viewModel: AppViewModel,
    onDone: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Plain remember keeps these values across recompositions but not across activity recreation.
    // The label starts at the first list entry, "1 Month".
    var selectedLabel by remember { mutableStateOf(CHECKPOINT_LABELS[0]) }
    var isAlive by remember { mutableStateOf(true) }
    var comment by remember { mutableStateOf("") }
    var photoUri by remember { mutableStateOf<Uri?>(null) }
    // photoPath is the value submitted, while photoUri only drives the preview and the button
    // text. Both are set together before launch and cleared together on a failed capture.
    var photoPath by remember { mutableStateOf<String?>(null) }
    var latitude by remember { mutableStateOf<Double?>(null) }
    var longitude by remember { mutableStateOf<Double?>(null) }
    // While true, the Capture GPS button is disabled, so taps cannot start overlapping fetches.
    var locationLoading by remember { mutableStateOf(false) }

    val permissionsState = rememberMultiplePermissionsState(
        listOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
    )
    // The Unit key makes this request run once, when the screen first enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { permissionsState.launchMultiplePermissionRequest() }

    // A cancelled or failed capture drops the pending photo
    val cameraLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture()
    ) { success ->
        if (!success) {
            photoUri = null
            photoPath = null
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text("Verify: ${tree.treeCode}", style = MaterialTheme.typography.headlineMedium)
        Text("${tree.species} · Guardian: ${tree.guardianName}", color = TextGray)

        Text("Checkpoint", style = MaterialTheme.typography.titleMedium)
        Column {
            // Every label gets one row, and exactly one radio is selected because each compares
            // against the single selectedLabel. Only the RadioButton itself is clickable, not the
            // row or its text.
            CHECKPOINT_LABELS.forEach { label ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(
                        selected = selectedLabel == label,
                        onClick = { selectedLabel = label }
                    )
                    Text(label)
                }
            }
        }

        Text("Is the tree alive and healthy?", style = MaterialTheme.typography.titleMedium)
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Both chips read and write the same boolean, so exactly one of them is always shown
            // as selected.
            FilterChip(
                selected = isAlive,
                onClick = { isAlive = true },
                label = { Text("Alive - Healthy") },
                colors = FilterChipDefaults.filterChipColors(selectedContainerColor = ForestGreen.copy(alpha = 0.2f))
            )
            FilterChip(
                selected = !isAlive,
                onClick = { isAlive = false },
                label = { Text("Dead / Dry") },
                colors = FilterChipDefaults.filterChipColors(selectedContainerColor = RedDead.copy(alpha = 0.2f))
            )
        }

        // An untouched field is submitted as an empty string, not null.
        OutlinedTextField(
            value = comment,
            onValueChange = { comment = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Comment (optional)") }
        )

        Card(shape = RoundedCornerShape(14.dp)) {
            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.Top) {
                Text("Verification Photo")
                Spacer(Modifier.height(8.dp))
                // photoUri is assigned before the camera opens, so this preview and the "Retake
                // Photo" label appear for a pending capture. A cancelled capture then nulls it
                // through the launcher callback.
                photoUri?.let { uri ->
                    AsyncImage(
                        model = uri,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(180.dp)
                    )
                    Spacer(Modifier.height(8.dp))
                }
                // This is re-evaluated on each recomposition, so the button becomes enabled as
                // soon as the camera grant arrives after the permission dialog.
                val cameraGranted = permissionsState.permissions.any {
                    it.permission == Manifest.permission.CAMERA && it.status.isGranted
                }
                // Every press makes a new temp file and overwrites both photoUri and photoPath.
                // After a retake, only the latest file's path is submitted.
                Button(
                    onClick = {
                        val (uri, path) = FileUtils.createTempImageUri(context)
                        photoUri = uri
                        photoPath = path
                        cameraLauncher.launch(uri)
                    },
                    enabled = cameraGranted,
                    content = {
                        Text(if (photoUri != null) "Retake Photo" else "Take Photo")
                    }
                )
            }
        }

        Card(shape = RoundedCornerShape(14.dp)) {
            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.Top) {
                // The coordinates are rounded to five decimals, so a latitude of 12.3456789 shows
                // as 12.34568. Only latitude is tested for null here.
                Text(
                    latitude?.let { "Location: %.5f, %.5f".format(it, longitude) }
                        ?: "No location captured"
                )
                Spacer(Modifier.height(8.dp))
                Button(
                    onClick = {
                        scope.launch {
                            locationLoading = true
                            // A null result clears any previously captured coordinates instead of
                            // keeping them. Both values come from the same GeoPoint, so latitude and
                            // longitude are null together.
                            val loc = fetchCurrentLocation(context)
                            latitude = loc?.latitude
                            longitude = loc?.longitude
                            locationLoading = false
                        }
                    },
                    enabled = !locationLoading,
                    content = {
                        Text(if (locationLoading) "Getting Location..." else "Capture GPS")
                    }
                )
            }
        }

        // Submission is not gated on a photo, a location or a comment, so null path, null
        // coordinates and an empty comment can all be sent. Navigation away happens only when the
        // view model invokes onDone.
        Button(
            onClick = {
                viewModel.addCheckpoint(
                    treeId = tree.id,
                    label = selectedLabel,
                    isAlive = isAlive,
                    photoPath = photoPath,
                    latitude = latitude,
                    longitude = longitude,
                    comment = comment,
                    onDone = onDone
                )
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = ForestGreen),
            content = { Text("Submit Checkpoint") }
        )
        // Gives extra scroll space below the submit button at the bottom of the column.
        Spacer(Modifier.height(24.dp))
    }
}
