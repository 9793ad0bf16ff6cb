/*
 * Shows the app's saved videos in a three-column grid, found by a MediaStore query on their file
 * path, and lets the user open, multi-select and delete them. Every load goes through
 * SetListAtStartCoroutine, which reads rows on the IO dispatcher and then, on the main thread,
 * replaces videosList, builds a fresh VideoAdapter and toggles the empty view and native ad from a
 * count kept in preferences. Loads start in onCreate, on swipe-to-refresh, on a sticky EventBus
 * message and after a delete. Selection is held both in selectedItems and in each item's
 * isSelected flag, and the static isLongPress flag decides whether a tap selects a video or opens
 * it. Deletes go through the ContentResolver and, when the system refuses, through a consent
 * dialog whose answer is matched to the waiting URI and path in pendingDeletes.
 */
package com.quasania.talkativeface.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.RecoverableSecurityException
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.database.ContentObserver
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.pereface.facedance.magicface.R
import com.quasania.talkativeface.adapter.VideoAdapter
import com.quasania.talkativeface.model.PrimeMessageModel
import com.quasania.talkativeface.model.VideoItem

import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.EventListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownlaodsAct: BaseActivity() , VideoAdapter.ItemListener {

    companion object {
        /**
         * Lives in the companion, so there is one flag for the process rather than one per
         * activity. While it is true, taps and long presses change the selection instead of
         * opening a video. Leaving selection mode or finishing a delete clears it.
         */
        var isLongPress = false
    }
    /**
     * The items picked in selection mode. They are the same objects held in videosList, which lets
     * delVideo find each one there with indexOf.
     */
    private var selectedItems: ArrayList<VideoItem> = ArrayList <VideoItem> ()
    private var storiesList: ArrayList<VideoItem> = ArrayList <VideoItem> ()
    private lateinit var intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>

    /**
     * Assigned only in SetListAtStartCoroutine.onPostExecute, so any code that notifies it needs a
     * load to have finished first.
     */
    lateinit var vidadapter: VideoAdapter
    var isMultiSelect = false
    /**
     * Backing list of the grid. Each load clears and refills this same list object, and deletes
     * remove entries from it in place.
     */
    private var videosList : ArrayList<VideoItem> = ArrayList()
    /**
     * Points only at the latest load, because a new instance is made for every reload.
     */
    lateinit var setListToCourotine: SetListAtStartCoroutine
    lateinit var selectionCoroutine: SelectionCoroutine
    private  var permissionsLauncher: ActivityResultLauncher<Array<String>>? = null
    private  var eventListener: EventListener? = null
    /**
     * Both flags start false and change only when the permission result in onCreate arrives.
     */
    private var readPermissionGranted = false
    private var writePermissionGranted = false
    var adapter: RecyclerView.Adapter<*>? = null
    var recyclerSize = 0
    var template: TemplateView? =  null
    private lateinit var contentObserver: ContentObserver
    /**
     * Set true once a delete goes through. onResume only resets it.
     */
    var fromTen = false
    var pos = 0
    var confirmadspace: TextView? = null
    /**
     * Path of the delete in progress. delVideo sets it before calling
     * deleteVideoFromExternalStorage, so a consent request can store it together with the URI.
     */
    var deletedPath: String = ""

    @SuppressLint("InflateParams", "UseRequireInsteadOfGet")
    private fun showActions(list: ArrayList<VideoItem>) {
        var actionDialog: Dialog? = null
        val builder: androidx.appcompat.app.AlertDialog.Builder = androidx.appcompat.app.AlertDialog.Builder(this)
        val view: View = layoutInflater.inflate(R.layout.action_dailog, null)
        builder.setView(view)
        val deleteBtn: Button = view.findViewById<Button>(R.id.seclinear)
        val cancel: Button = view.findViewById<Button>(R.id.firslinear)
        try {
            actionDialog = builder.create()
            // Replaces the default window background with a transparent one, so only the inflated
            // layout is drawn.
            if (actionDialog.window != null) {
                actionDialog.window!!.setBackgroundDrawable(
                    ColorDrawable(
                        Color.TRANSPARENT
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A dialog that has just been created is not showing yet, so this always takes the show
        // branch.
        if (actionDialog != null && actionDialog.isShowing) {
            actionDialog.dismiss()
        } else if (actionDialog != null) {
            actionDialog.show()
        }

        cancel.setOnClickListener {
            actionDialog?.dismiss()
        }
        // delVideo must run before selectedItems is cleared below, because list is that same
        // object; clearing it first would delete nothing. The rest leaves selection mode the same
        // way the leaveit button does.
        deleteBtn.setOnClickListener {
            delVideo(list)
            findViewById<ImageView>(R.id.leaveit).visibility = View.GONE
            findViewById<ImageView>(R.id.del).visibility = View.GONE
            findViewById<CheckBox>(R.id.selectAll).visibility = View.GONE
            selectedItems.clear()
            isLongPress = false
            findViewById<CheckBox>(R.id.selectAll).isChecked = false
            if (videosList.size > 0) {
                for (a in videosList.indices) {
                    videosList[a].isSelected = false
                }
            }
            vidadapter.notifyDataSetChanged()
            actionDialog?.dismiss()
        }
    }

    /**
     * For each item, looks up its MediaStore ID, builds the content URI and tries the delete, then
     * starts a full reload. Example: ID 42 gives the URI of external video row 42. If no row
     * matches, getFilePathToMediaID returns 0 and the URI is built with 0 appended.
     */
    private fun delVideo(list: ArrayList<VideoItem>) {
        for (a in list.indices) {
            val file = File(list[a].path)
            val videoId = getFilePathToMediaID(file.absolutePath, this)
            val uri = ContentUris.withAppendedId(
                MediaStore.Video.Media.getContentUri("external"),
                videoId
            )
            // Set before the delete so that a consent request records this item's path.
            deletedPath = list[a].path
            deleteVideoFromExternalStorage(uri)
            deletedVideoUri = uri
            // Each pass removes the deleted item itself from videosList. The reload launched below
            // then rebuilds the whole list from the MediaStore query.
            val index = videosList.indexOf(list[a])
            videosList.removeAt(index)
            vidadapter.notifyItemRemoved(index)
        }
        setListToCourotine = SetListAtStartCoroutine(this)
        setListToCourotine.execute()
    }

    var deletedVideoUri: Uri? = null
    // Each delete that waits on the user's approval, with its path, in the order asked.
    private val pendingDeletes = ArrayList<Pair<Uri, String>>()

    /**
     * Tries a direct delete first. If the resolver throws SecurityException, a system consent
     * dialog is launched when one can be built, and the pending URI and path are queued for the
     * result handler registered in onCreate.
     */
    fun deleteVideoFromExternalStorage(videoUri: Uri) {
        try {
            contentResolver.delete(videoUri, null, null)
            Toast.makeText(this, "Deleted successfully", Toast.LENGTH_SHORT).show()
            fromTen = true
        } catch (e: SecurityException) {
            // On Android 11 and up, a system delete request is built for the URI. On Android 10,
            // the exception's recoverable user action is used. Below 10 there is no sender, so the
            // failure is dropped without a message.
            val intentSender: IntentSender? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Log.i("Uri", "coming in")
                val pendingIntent = MediaStore.createDeleteRequest(contentResolver, listOf(videoUri))
                pendingIntent.intentSender
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val recoverableSecurityException = e as? RecoverableSecurityException
                recoverableSecurityException?.userAction?.actionIntent?.intentSender
            } else {
                null
            }
            intentSender?.let { sender ->
                pendingDeletes.add(Pair(videoUri, deletedPath))
                intentSenderLauncher.launch(IntentSenderRequest.Builder(sender).build())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_downlaods)
        Log.i("LifeCycle", "onCreate")
        // Because the subscription is sticky, a message posted earlier is delivered during this
        // call, and onMessageEvent then starts another load.
        EventBus.getDefault().register(this)
        videosList = ArrayList()
        selectionCoroutine = SelectionCoroutine(this)
        setListToCourotine = SetListAtStartCoroutine(this)
        // execute dispatches to the main dispatcher, so this load's results arrive after onCreate
        // has returned.
        setListToCourotine.execute()
        swiperCall()
        handleSelectionListeners()
        // Updates the read/write permission flags from the request result.
        permissionsLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            readPermissionGranted =
                permissions[Manifest.permission.READ_EXTERNAL_STORAGE] ?: readPermissionGranted
            writePermissionGranted =
                permissions[Manifest.permission.WRITE_EXTERNAL_STORAGE] ?: writePermissionGranted

            Toast.makeText(
                this,
                if (readPermissionGranted) "Can  read files " else "Can't read files without permission.",
                Toast.LENGTH_LONG
            ).show()
        }
        // Asks for both storage permissions each time the activity is created; the answer updates
        // the two flags.
        permissionsLauncher?.launch(
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        )
        initContentObserver()

        // The activity result API accepts registrations only before the activity is started, which
        // is why both launchers are registered in onCreate.
        intentSenderLauncher =
            registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
                // Dialogs stack, so each answer is for the latest delete still waiting.
                pendingDeletes.removeLastOrNull()?.let { (uri, path) ->
                    deletedVideoUri = uri
                    deletedPath = path
                }
                // On Android 10 the approval only grants write access, so the delete is tried
                // again. On Android 11 and up, the system's delete request has already removed the
                // file.
                if (it.resultCode == Activity.RESULT_OK) {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                        lifecycleScope.launch {
                            // If no URI was matched to this result, nothing is retried.
                            deleteVideoFromExternalStorage(deletedVideoUri ?: return@launch)
                            fromTen = true
                            MediaScannerConnection.scanFile(
                                this@DownlaodsAct,
                                arrayOf(deletedPath),
                                null
                            ) { _, _ -> }
                        }
                    }
                    // Rescans the deleted path so MediaStore catches up with the file's removal.
                    MediaScannerConnection.scanFile(
                        this@DownlaodsAct,
                        arrayOf(deletedPath),
                        null
                    ) { _, _ -> }
                    Log.i("progess", "11 inside deleted successfully $pos")
                    // Removes the deleted video itself, if the list still holds it.
                    val index = videosList.indexOfFirst { video -> video.path == deletedPath }
                    if (index >= 0) {
                        videosList.removeAt(index)
                        vidadapter.notifyItemRemoved(index)
                        vidadapter.notifyItemChanged(index)
                    }
                    Toast.makeText(this, "Photo deleted successfully", Toast.LENGTH_SHORT).show()
                } else
                    Toast.makeText(this, "Photo couldn't be deleted", Toast.LENGTH_SHORT).show()
            }
        findViewById<ImageView>(R.id.dback).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.vidrecycler).isNestedScrollingEnabled = false
        // The load started above has not filled videosList yet, so this choice goes by the count
        // the last load saved under "videosize". onPostExecute repeats it when the count crosses
        // zero.
        if (vpSharePreferences.preferences.getInt("videosize", 0) > 0) {
            vpSharePreferences.setHasVideos(true)
            recyclerSize = videosList.size
            findViewById<TextView>(R.id.nodownloads).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relout).visibility = View.VISIBLE
            refreshAd()
        } else {
            vpSharePreferences.setHasVideos(false)
            findViewById<TextView>(R.id.nodownloads).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.relout).visibility = View.GONE
        }
    }

    /**
     * In selection mode, applies the adapter's new selected state for pos to both the item flag
     * and selectedItems; otherwise it opens ShowResult with the video's path under "from".
     * Example: with 3 videos, selecting the third makes selectedItems hold 3, which equals the
     * list size and ticks select-all. Any deselect unticks it.
     */
    override fun onItemClick(pos: Int, videosList: ArrayList<VideoItem>, isselected: Boolean) {
        Log.i("LongPresseed", "onBindViewHolder: single click pressed in act")
        this.pos = pos
        if (isLongPress) {
            if (isselected) {
                videosList[pos].isSelected = true
                selectedItems.add(videosList[pos])
                vidadapter.notifyItemRangeChanged(pos, 1)
                if (selectedItems.size == videosList.size) {
                    findViewById<CheckBox>(R.id.selectAll).isChecked = true
                }
            } else {
                videosList[pos].isSelected = false
                selectedItems.remove(videosList[pos])
                vidadapter.notifyItemRangeChanged(pos, 1)
                findViewById<CheckBox>(R.id.selectAll).isChecked = false
            }
            // The delete icon keeps its place in the layout but is hidden while nothing is picked.
            if (selectedItems.size < 1) {
                findViewById<ImageView>(R.id.del).visibility = View.INVISIBLE
            } else
                findViewById<ImageView>(R.id.del).visibility = View.VISIBLE
        } else {
            startActivity(Intent(this@DownlaodsAct, ShowResult::class.java).putExtra("from", videosList[pos].path))
        }
    }

    /**
     * Same selection handling as onItemClick, but it also reveals the leaveit, del and selectAll
     * controls. When isLongPress is false, it does nothing beyond recording pos.
     */
    override fun onItemLongClick(pos: Int, videosList: ArrayList<VideoItem>, isselected: Boolean) {
        Log.i("LongPresseed", "onBindViewHolder: long pressed in act")
        this.pos = pos
        if (isLongPress) {
            findViewById<ImageView>(R.id.leaveit).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.del).visibility = View.VISIBLE
            findViewById<CheckBox>(R.id.selectAll).visibility = View.VISIBLE

            if (isselected) {
                videosList[pos].isSelected = true
                selectedItems.add(videosList[pos])
                vidadapter.notifyItemRangeChanged(pos, 1)
                if (selectedItems.size == videosList.size) {
                    findViewById<CheckBox>(R.id.selectAll).isChecked = true
                }
            } else {
                videosList[pos].isSelected = false
                selectedItems.remove(videosList[pos])
                vidadapter.notifyItemRangeChanged(pos, 1)
                findViewById<CheckBox>(R.id.selectAll).isChecked = false
            }
            if (selectedItems.size < 1) {
                findViewById<ImageView>(R.id.del).visibility = View.INVISIBLE
            } else
                findViewById<ImageView>(R.id.del).visibility = View.VISIBLE
        }

    }

    /**
     * Delivered on the main thread. Being sticky, a message posted before registration still
     * arrives when onCreate registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(primeMesageModl: PrimeMessageModel) {
        // Any enabled message starts a full reload. The scan runs only when the file at the
        // message's path exists.
        if (primeMesageModl.isEnabled() == true) {
            val videoPath: String = primeMesageModl.getPath()
            val file = File(videoPath)
            setListToCourotine = SetListAtStartCoroutine(this)
            setListToCourotine.execute()
            if (file.exists()) {
                MediaScannerConnection.scanFile(this, arrayOf(videoPath), null) { path, uri ->

                }
            }
            // Unset the message
            primeMesageModl.setHandled(false)
        }
    }

    /**
     * Wires the three selection-mode controls. leaveit hides the controls, empties selectedItems,
     * clears every isSelected flag and redraws the grid.
     */
    private fun handleSelectionListeners() {
        findViewById<ImageView>(R.id.leaveit).setOnClickListener {
            findViewById<ImageView>(R.id.leaveit).visibility = View.GONE
            findViewById<ImageView>(R.id.del).visibility = View.GONE
            findViewById<CheckBox>(R.id.selectAll).visibility = View.GONE
            selectedItems.clear()
            isLongPress = false
            findViewById<CheckBox>(R.id.selectAll).isChecked = false
            if (videosList.size > 0) {
                for (a in videosList.indices) {
                    videosList[a].isSelected = false
                }
            }
            vidadapter.notifyDataSetChanged()
        }
        findViewById<ImageView>(R.id.del).setOnClickListener {
            showActions(selectedItems)
        }

        // A checkbox click listener runs after the box has toggled, so SelectionCoroutine reads
        // the new checked state.
        findViewById<CheckBox>(R.id.selectAll).setOnClickListener {
            selectionCoroutine = SelectionCoroutine(this)
            selectionCoroutine.execute()
        }
    }

    /**
     * Watches the external video table and its descendants. It is registered here and unregistered
     * in onDestroy, which needs onCreate to have reached this call.
     */
    private fun initContentObserver() {
        contentObserver = object : ContentObserver(null) {
            override fun onChange(selfChange: Boolean) {
                if (readPermissionGranted) {
                }
            }
        }
        contentResolver.registerContentObserver(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            true,
            contentObserver
        )
    }

    /**
     * Requests one native ad for the unit ID in R.string.bidding_native. When the ad loads, the
     * dailogadspace text is hidden and the template inside relout shows it. Called from onCreate
     * and from onPostExecute when the list has videos.
     */
    fun refreshAd() {
        val builder =
            AdLoader.Builder(this, resources.getString(R.string.bidding_native))
        builder.forNativeAd { nativeAd ->
            val adout: RelativeLayout = findViewById<RelativeLayout>(R.id.relout)
            template = findViewById<TemplateView>(R.id.maintemplate)
            confirmadspace = findViewById(R.id.dailogadspace)
            confirmadspace?.visibility = View.GONE
            template?.visibility = View.VISIBLE
            adout.visibility = View.VISIBLE
            template?.setNativeAd(nativeAd)
        }
        val adLoader = builder.build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Scans the path first so the callback receives a content URI to attach as the stream, then
     * shows a share chooser for it.
     */
    private fun shareVideo(s: String) {
        MediaScannerConnection.scanFile(this, arrayOf(s), null) { path, uri ->
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "video/*"
            intent.putExtra(Intent.EXTRA_SUBJECT, "Pic Talk video")
            intent.putExtra(Intent.EXTRA_TITLE, "Pic Talk video")
            intent.putExtra(
                Intent.EXTRA_TEXT,
                "I made this video on Pic Talk check it out \n https://play.google.com/store/apps/details?id=" + packageName
            )
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            this@DownlaodsAct.startActivity(
                Intent.createChooser(
                    intent,
                    this@DownlaodsAct.getString(R.string.str_share_this_video)
                )
            )
        }
    }

    /**
     * Each pull starts a new load. That load's onPostExecute stops the spinner 1.8 seconds after
     * it finishes.
     */
    private fun swiperCall() {
        var swipeContainer: SwipeRefreshLayout = findViewById(R.id.swipeContainer)
        swipeContainer.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                setListToCourotine = SetListAtStartCoroutine(this@DownlaodsAct)
                setListToCourotine.execute()
            }

        })
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        );

    }

    /**
     * Finds the MediaStore Files row whose _data column equals the path and returns its _ID. If
     * several rows match, the last one read wins; if none matches or the cursor is null, the
     * result stays 0.
     */
    fun getFilePathToMediaID(videoPath: String, context: Context): Long {
        var id: Long = 0
        var cr: ContentResolver = context.contentResolver
        var uri: Uri = MediaStore.Files.getContentUri("external")
        var selection = "_data" + "=?"
        var selectionArgs: Array<String> = arrayOf(videoPath)
        var projection: Array<String> = arrayOf(MediaStore.MediaColumns._ID)
        var cursor: Cursor? = cr.query(uri, projection, selection, selectionArgs, null)
        if (cursor != null) {
            while (cursor.moveToNext()) {
                var idString: String =
                    cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                id = idString.toLong()
            }
            cursor.close()
        }
        return id
    }

    /**
     * Unregisters the bus and the observer, and cancels the latest load and selection jobs so they
     * do not touch views after destruction. Both coroutine fields are lateinit and set in
     * onCreate.
     */
    override fun onDestroy() {
        Log.i("LifeCycle", "onDestroy")
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        contentResolver.unregisterContentObserver(contentObserver)
        // isActive is the CoroutineScope extension, so it reads the scope's job field: true while
        // the launched run is still going.
        if (setListToCourotine.isActive) {
            setListToCourotine.cancel()
        }
        if (selectionCoroutine.isActive) {
            selectionCoroutine.cancel()
        }
        if (template != null) {
            template = null
        }
        super.onDestroy()
    }

    /**
     * Saves whether the grid holds any videos at the moment the activity pauses.
     */
    override fun onPause() {
        Log.i("LifeCycle", "onPause")
        if (videosList.size > 0) {
            vpSharePreferences.setHasVideos(true)
        } else
            vpSharePreferences.setHasVideos(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        Log.i("LifeCycle", "onResume")
        if (fromTen) {
            fromTen = false
        }
    }


    @Suppress("DEPRECATION")
    class SetListAtStartCoroutine : CoroutineScope {
        lateinit var context: DownlaodsAct
        constructor()
        constructor(context: DownlaodsAct) {
            this.context = context
            activityReference= WeakReference<DownlaodsAct>(context)
            activity=activityReference?.get()!!
        }
        private var activityReference: WeakReference<DownlaodsAct>? = null
        /**
         * Replaced by execute with the launched job. coroutineContext reads this field again on
         * each access.
         */
        private var job: Job = Job()
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main+job
        private lateinit var activity: DownlaodsAct
        // The rows this load reads; onPostExecute hands them to the activity's list.
        private val rows = ArrayList<VideoItem>()


        fun execute() {
             job = launch {
                onPreExecute()
                val result = doInBackground()
                onPostExecute(result)
            }
        }
        @Suppress("DEPRECATION")
        private suspend fun doInBackground(): String = withContext(Dispatchers.IO) {
            var cursor: Cursor? = null
            try {
                Log.i("BackgroundThread", "onBackgroundThread")
                try {
                    val validVideo: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    val projectionVideo: Array<String> = arrayOf(
                        MediaStore.Video.VideoColumns.DATA,
                        MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME
                    )
                    val selectionArgsVideo = arrayOf("%Pic Talk%")

                    cursor = context.contentResolver.query(
                        validVideo,
                        projectionVideo,
                        MediaStore.Video.Media.DATA + " like?",
                        selectionArgsVideo,
                        MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC"
                    )
                    if (cursor != null) {
                        val videoCol: Int =
                            cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)
                        while (cursor.moveToNext()) {
                            val videoLocation: String = cursor.getString(videoCol)
                            // Kept in this load's own list: the activity's list, shared with the
                            // grid, changes only on the main thread, in onPostExecute.
                            rows.add(VideoItem(videoLocation))
                        }
                    } else {
                        // A null cursor records that there are no videos.
                        activity.vpSharePreferences.setHasVideos(false)
                        Log.i("pats", "name:  no video found 1")
                    }
                } catch (e: Exception) {
                    // A failed query is only logged. Rows already read stay, and onPostExecute
                    // still runs because the result is always "GotResult".
                    Log.i("exceptionvideo", "getLockConfirm: video count $e")
                }
            } finally {
                // Closes the cursor on every path, including after a caught query failure.
                if (cursor != null && !cursor.isClosed) cursor.close()
            }


            "GotResult"
        }

        @SuppressLint("NotifyDataSetChanged")
        private fun onPostExecute(result: String) {
            // Each load replaces the list rather than appends.
            activity.videosList.clear()
            activity.videosList.addAll(rows)
            activity.findViewById<ProgressBar>(R.id.videosProgress)?.visibility = View.GONE
            Handler(Looper.getMainLooper()).postDelayed({
                activity.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
            }, 1800L)
            activity.vidadapter = VideoAdapter(activity.videosList, activity, activity)
            activity.findViewById<RecyclerView>(R.id.vidrecycler)?.adapter = activity.vidadapter
            activity.findViewById<RecyclerView>(R.id.vidrecycler)
                ?.layoutManager = GridLayoutManager(activity, 3)
            activity.findViewById<RecyclerView>(R.id.vidrecycler)?.setHasFixedSize(true)
            val sp = activity.vpSharePreferences
            // Read before the put below, so the check compares the previous load's count with this
            // one. Example: saved 0 and now 2 gives false != true, so the grid and an ad are
            // shown. Saved 3 and now 5 leaves the views as they were and loads no new ad.
            val savedSize = sp.preferences.getInt("videosize", 0)
            sp.putInt("videosize", activity.videosList.size)
            // The key defaults to true, so this visibility and ad block runs on the first load ever
            // recorded in preferences. Later it runs when the list turns empty or non-empty against
            // the saved count that onCreate and the last load showed.
            if (activity.vpSharePreferences.preferences.getBoolean(
                    "is_firsttime_entered",
                    true
                ) || (savedSize > 0) != (activity.videosList.size > 0)
            ) {
                if (activity.videosList.size > 0) {
                    activity.vpSharePreferences.setHasVideos(true)
                    activity.recyclerSize = activity.videosList.size
                    activity.findViewById<TextView>(R.id.nodownloads).visibility = View.GONE
                    activity.findViewById<RelativeLayout>(R.id.relout).visibility = View.VISIBLE
                    activity.refreshAd()
                } else {
                    activity.vpSharePreferences.setHasVideos(false)
                    activity.findViewById<TextView>(R.id.nodownloads).visibility = View.VISIBLE
                    activity.findViewById<RelativeLayout>(R.id.relout).visibility = View.GONE
                }
                sp.putBoolean("is_firsttime_entered", false)

            }
        }
        @SuppressLint("NotifyDataSetChanged")
        private fun onPreExecute() {
            try {
                activity.findViewById<ProgressBar>(R.id.videosProgress)?.visibility = View.VISIBLE
                Log.i("BackgroundThread", "onPreExecute")
            } catch (e: Exception) {
            }
        }
        fun cancel() {
            job.cancel()
        }

    }

    /**
     * Applies the select-all checkbox to the whole list. It uses the same scope and job pattern as
     * SetListAtStartCoroutine, but every step runs on the main thread.
     */
    class SelectionCoroutine : CoroutineScope {
        lateinit var context: DownlaodsAct
        constructor()
        constructor(context: DownlaodsAct) {
            this.context = context
            activityReference= WeakReference<DownlaodsAct>(context)
            activity=activityReference?.get()!!
        }
        private var activityReference: WeakReference<DownlaodsAct>? = null
        private var job: Job = Job()
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main+job
        private lateinit var activity: DownlaodsAct


         fun execute() {
             job = launch {
                onPreExecute()
                val result = doInBackground()
                onPostExecute(result)
            }
        }
        // On the main thread, where the grid reads the selection and the item flags.
        @SuppressLint("UseRequireInsteadOfGet")
        private suspend fun doInBackground(): String = withContext(Dispatchers.Main) {
             Log.i("BackgroundThread", "onBackgroundThread")
            // Cleared first so select-all never adds an item twice. Example: with 4 videos and 1
            // already picked, ticking select-all leaves selectedItems at 4, not 5.
            activity.selectedItems.clear()
            if (activity.findViewById<CheckBox>(R.id.selectAll).isChecked) {
                if (activity.videosList.size > 0) {
                    for (a in activity.videosList.indices) {
                        activity.videosList[a].isSelected = true
                        activity.selectedItems.add(activity.videosList[a])
                    }
                }
            } else {
                if (activity.videosList.size > 0) {
                    for (a in activity.videosList.indices) {
                        activity.videosList[a].isSelected = false
                    }
                }
            }
            "GotResult"
        }
        @SuppressLint("NotifyDataSetChanged")
        private fun onPostExecute(result: String) {
            activity.findViewById<ProgressBar>(R.id.videosProgress).visibility = View.GONE
            if (activity.findViewById<CheckBox>(R.id.selectAll).isChecked) {
                activity.vidadapter.notifyDataSetChanged()
                activity.findViewById<CheckBox>(R.id.selectAll).isChecked = true
                activity.findViewById<ImageView>(R.id.del).visibility = View.VISIBLE
            } else {
                activity.vidadapter.notifyDataSetChanged()
                activity.findViewById<CheckBox>(R.id.selectAll).isChecked = false
                activity.findViewById<ImageView>(R.id.del).visibility = View.INVISIBLE
            }
        }
        private fun onPreExecute() {
            try {
                activity.findViewById<ProgressBar>(R.id.videosProgress)?.visibility = View.VISIBLE
                Log.i("BackgroundThread", "onPreExecute")

            } catch (e: Exception) {
            }
        }
        fun cancel() {
            job.cancel()
        }

    }

}
