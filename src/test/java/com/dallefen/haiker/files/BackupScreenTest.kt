/*
 * Drives BackupFragment end to end on Robolectric. A documents provider over a temporary folder
 * stands in for what the user picks, and an activity result hands the fragment a tree or document
 * URI. The test then waits on the BackupViewModel's events and the fragment's views. The backup
 * first runs against an authority with no provider and then against the real folder. After the
 * figures are deleted, a restore from the written file must bring them back, and the idle helper
 * keeps the main looper running while the view model works off it.
 */
package com.dallefen.haiker.files

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.CancellationSignal
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import android.provider.DocumentsProvider
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.dallefen.haiker.backup.Backup
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.view.BackupFragment
import com.dallefen.haiker.vm.BackupCreated
import com.dallefen.haiker.vm.BackupViewModel
import com.dallefen.haiker.vm.ErrorMessage
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The backup screen with the documents the user picks (a folder for the backup, the backup file
 * to restore), served by a documents provider over a temporary folder: the backup written there
 * and its time shown, then restored into an emptied database.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackupScreenTest : FilesTestSupport() {

    /**
     * Each test gets a new temporary folder, which holds the backup file.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /** A documents provider over one folder: document ids are file names, the folder is "root". */
    class FolderDocuments : DocumentsProvider() {
        lateinit var folder: File
        // Maps the document id "root" to the folder itself and any other id to the file of that
        // name inside it.
        private fun file(id: String) = if (id == "root") folder else File(folder, id)
        override fun onCreate() = true
        // No root rows are returned, because the tree URI handed to the screen names the root
        // directly.
        override fun queryRoots(projection: Array<out String>?): Cursor = MatrixCursor(arrayOf("root_id"))
        override fun queryDocument(documentId: String, projection: Array<out String>?): Cursor =
            MatrixCursor(arrayOf(Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME, Document.COLUMN_SIZE)).apply {
                addRow(arrayOf(documentId, file(documentId).name, file(documentId).length()))
            }
        // Lists the folder's file names as child ids, whatever the parent id is.
        override fun queryChildDocuments(parentId: String, projection: Array<out String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf(Document.COLUMN_DOCUMENT_ID)).apply { folder.list()!!.forEach { addRow(arrayOf(it)) } }
        override fun openDocument(documentId: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor =
            ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode))
        // Creates an empty file named after the display name and returns that name as the new
        // document id. The written backup can therefore be found by its file name.
        override fun createDocument(parentId: String, mimeType: String, displayName: String): String {
            File(folder, displayName).createNewFile()
            return displayName
        }
        override fun deleteDocument(documentId: String) {
            file(documentId).delete()
        }
        // Every document counts as a child of root, which is what document URIs under the tree are
        // checked against.
        override fun isChildDocument(parentDocumentId: String, documentId: String) = parentDocumentId == "root"
    }

    /** The picked backup file, read through [docs]: Robolectric hands the resolver's query to the
     *  provider in the old form, which a DocumentsProvider refuses. */
    class PickedDocument : ContentProvider() {
        /**
         * Set right after the provider is built. Any call before that throws.
         */
        lateinit var docs: FolderDocuments
        override fun onCreate() = true
        /**
         * The last path segment of a document URI is the document id, so the lookup reaches the
         * same file as FolderDocuments.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor =
            docs.queryDocument(uri.lastPathSegment!!, projection)
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = docs.openDocument(uri.lastPathSegment!!, mode, null)
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun backupThenRestoreThroughTheScreen() {
        val authority = "com.dallefen.haiker.test.documents"
        // Registers the provider under the test authority. It is exported and guarded by the
        // documents permission for both read and write.
        val docs = Robolectric.buildContentProvider(FolderDocuments::class.java).create(ProviderInfo().apply {
            this.authority = authority
            exported = true
            grantUriPermissions = true
            readPermission = android.Manifest.permission.MANAGE_DOCUMENTS
            writePermission = android.Manifest.permission.MANAGE_DOCUMENTS
        }).get()
        // This must be set before the screen first reaches the provider.
        docs.folder = tmp.newFolder("backups")
        val map = newMap("Alps")
        val figures = sampleFigures().onEach { it.setGroup(map) }
        dao.insertAll(figures.filterIsInstance<WayPoint>(), figures.filterIsInstance<Track>())
        // Binds the view model so the fragment's Koin lookup builds a BackupViewModel over this
        // test's database, preferences and photo store.
        loadKoinModules(module { viewModel { BackupViewModel(Backup(dao, preferences, photoManager), preferences) } })

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val screen = BackupFragment()
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, screen).commitNow()

        // A folder whose provider is gone: the backup fails with a message and the progress goes.
        screen.onActivityResult(43534, Activity.RESULT_OK, Intent().setData(DocumentsContract.buildTreeDocumentUri("$authority.gone", "root")))
        // Reads the view model from the screen's own store, so the test observes the instance the
        // screen posts to.
        val backups = ViewModelProvider(screen)[BackupViewModel::class.java]
        // Waits until the failure message is posted and the progress state has turned false.
        idle { (backups.events.value?.peekContent() as? ErrorMessage)?.message == "The backup failed" && backups.stateData.value == false }

        // The folder picked for the backup.
        screen.onActivityResult(43534, Activity.RESULT_OK, Intent().setData(DocumentsContract.buildTreeDocumentUri(authority, "root")))
        idle { backups.events.value?.peekContent() is BackupCreated }
        // Exactly one file must exist, and it is the one the backup created.
        val written = docs.folder.listFiles()!!.single()
        assertTrue(written.name, written.name.startsWith("Tracklia-backup-") && written.name.endsWith(".bak"))
        // The time is shown, and the progress goes away once the backup file is closed.
        idle { screen.binding.messageText.text.contains(preferences.lastBackupTime) && !screen.binding.frameContainer.isShown }

        // Only figures are deleted, so the map group stays and the restored figures come back
        // under the same map id.
        dao.deleteAllWaypoints()
        dao.deleteAllTracks()
        assertEquals(0, dao.getGroupWaypoints(map).size)

        // The backup file picked for the restore.
        Robolectric.buildContentProvider(PickedDocument::class.java).create("$authority.picked").get().docs = docs
        screen.onActivityResult(2324, Activity.RESULT_OK, Intent().setData(DocumentsContract.buildDocumentUri("$authority.picked", written.name)))
        idle { dao.getGroupWaypoints(map).isNotEmpty() }
        assertEquals("Spring", dao.getGroupWaypoints(map).single().name)
        // The track and the area are both stored as tracks, so two come back.
        assertEquals(2, dao.getGroupTracks(map).size)
    }

    /**
     * Calls done every 10 ms and runs pending main-looper tasks each round. It fails with an
     * AssertionError once 10 s have passed.
     */
    private fun idle(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
