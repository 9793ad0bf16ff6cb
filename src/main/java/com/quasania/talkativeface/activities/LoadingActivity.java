/*
 * Shows a progress screen while an image path saved in preferences is uploaded with the chosen
 * dialog text, then opens ShowResult with the returned video id. onCreate may first show a
 * rewarded ad, then builds a multipart request and runs the upload flow on the IO dispatcher with
 * UploadErrorHandler attached, observing it as LiveData. Meanwhile a three-second CountDownTimer
 * advances the progress bar and steps through the loading messages. Server errors arrive as a
 * sticky ServerErrorModel over EventBus and close the screen at once, unless a reward ad was
 * shown, in which case onResume closes it after the ad. The static vidid and serverErrorDone are
 * shared through Companion and reset in onDestroy.
 */
package com.quasania.talkativeface.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.ViewModelLazy;

import com.quasania.talkativeface.ads.RewardListener;
import com.quasania.talkativeface.ads.RewardedAdCallback;
import com.quasania.talkativeface.ads.RewardedAds;
import com.quasania.talkativeface.model.MemeViewModel;
import com.quasania.talkativeface.model.ServerErrorModel;
import com.quasania.talkativeface.model.UploadResponse;
import com.quasania.talkativeface.network.FlowCatch;
import com.quasania.talkativeface.network.MemeRepository;
import com.quasania.talkativeface.network.ProgressRequestBody;
import com.quasania.talkativeface.network.UploadBlock;
import com.quasania.talkativeface.network.UploadErrorHandler;
import com.quasania.talkativeface.utils.VpSharePreferences;
import com.mackhartley.roundedprogressbar.RoundedProgressBar;
import com.pereface.facedance.magicface.R;

import dagger.hilt.android.AndroidEntryPoint;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.internal.ChannelFlowOperatorImpl;
import kotlinx.coroutines.flow.internal.FusibleFlow;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@AndroidEntryPoint(BaseActivity.class)
public final class LoadingActivity extends Hilt_LoadingActivity implements ProgressRequestBody.ProgressCallback {
    /**
     * getValue() yields the MemeViewModel, built from this activity's ViewModel store and default
     * factory.
     */
    private final kotlin.Lazy<MemeViewModel> memeViewModelDelegate = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(MemeViewModel.class),
            new ViewModelStoreProducer(this),
            new ViewModelFactoryProducer(this));

    /**
     * Resolved on first call; later calls return the same instance for this activity.
     */
    private MemeViewModel getMemeViewModel() {
        return memeViewModelDelegate.getValue();
    }


    /**
     * Last upload percentage plus one, written by onProgressUpdate and only read back through
     * getMyPercentage.
     */
    private int myPercentage;
    public File file;
    private String  whichDailog = "";
    /**
     * Static so Companion can reach it; set by serverErrorFun, checked by the delayed result
     * handler and onResume, cleared in onDestroy.
     */
    private static boolean serverErrorDone;
    /**
     * Id of the finished video, passed to ShowResult as the "videoid" extra.
     */
    private static String vidid = "";
    public static final Companion Companion = new Companion(null);

    /**
     * showRewardAd comes from the "showAd" extra; rewardShowing records whether an ad was actually
     * shown and picks the error and navigation path.
     */
    private boolean showRewardAd, rewardShowing;
    private String fileName ="", filePath = "";
    /**
     * Copy of the stored heart count, refreshed in each onResume and decremented before being
     * saved back as "avail_hearts" on the no-ad path.
     */
    private int availableHearts;
    public final void setFile(File file) {
        Intrinsics.checkNotNullParameter(file, "<set-?>");
        this.file = file;
    }
    /**
     * Index into loadingMessages for the next tick, capped at 6 in onTick.
     */
    private int count = 0;
    private int len;
    /**
     * Progress value driven by the timer; it grows by 18 per tick.
     */
    private int loadingCounter;

    /**
     * True until a result arrives; while it holds, onBackPressed asks for confirmation.
     */
    private boolean isProcessing = true;
    private ArrayList<String> loadingMessages = new ArrayList<>();


    /*
    post request body
     */
    public ProgressRequestBody body;
    /**
     * Created in initCountDownTimer; onDestroy calls cancel on it, so onCreate has to reach
     * initCountDownTimer first.
     */
    public CountDownTimer countDownTimer;

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        loadingMessages.add("Connecting to server...");
        loadingMessages.add("Data Uploading to Server");
        loadingMessages.add("Applying algorithm");
        loadingMessages.add("Converting into video...");
        loadingMessages.add("posting dialog on video...");
        loadingMessages.add("getting result from server...");
        loadingMessages.add("Completing...");

        // String.valueOf turns a missing extra into the text "null", so videoBody is never built
        // from a null string.
        whichDailog = String.valueOf(getIntent().getStringExtra("dailog"));

        // The assignment inside this log call is what sets showRewardAd from the "showAd" extra,
        // defaulting to false.
        Log.i("valuesShows",
                "onCreate: file path " + (showRewardAd = getIntent().getBooleanExtra("showAd", false)));

        if (showRewardAd) {
            Log.i("valuesShows", "should show ad");

            VpSharePreferences preferences = new VpSharePreferences(this);
            // rewardShowing ends up true only if RewardedAds.rewardedAd was non-null when this
            // screen was created. RewardedAds.isShowing is set true just before the ad is shown.
            if (RewardedAds.rewardedAd != null) {
                // Stores the heart count as it was before the ad is shown.
                RewardedAds.savedHearts = preferences.getAvailableHearts();
                RewardedAds.isShowing = true;
                RewardedAds.rewardedAd.show(this, new RewardListener(preferences));
                RewardedAds.rewardedAd.setFullScreenContentCallback(new RewardedAdCallback(this));
                rewardShowing = true;
            } else {
                rewardShowing = false;
            }
        }

        // Missing keys give empty strings, so a File with an empty path is built rather than a
        // null.
        fileName = Objects.requireNonNull(getVpSharePreferences().getPreferences().getString("file_name", ""));
        filePath = Objects.requireNonNull(getVpSharePreferences().getPreferences().getString("file_path", ""));

        Log.i("filePath", "onCreate: file path " + filePath);

        setFile(new File(filePath));

        // Passes this activity, which implements the ProgressCallback, so onProgressUpdate can be
        // called back.
        ProgressRequestBody requestFile = new ProgressRequestBody(file, "image", this);

        // The part is named "image" and uses fileName as its filename; requestFile reports
        // progress while it is written.
        MultipartBody.Part imageBody =
                MultipartBody.Part.createFormData("image", fileName, requestFile);

        // The dialog text is sent as a plain part with a multipart/form-data media type.
        RequestBody videoBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), whichDailog);


        Log.i("seePercent", "onProgressUpdate: In Response 222 ");
        MemeRepository repository = getMemeViewModel().repository;
        UploadBlock uploadBlock = new UploadBlock(repository, imageBody, videoBody);
        // The flow is cold: nothing is uploaded until the LiveData built below gains an active
        // observer.
        Flow<UploadResponse> uploadFlow = FlowKt.flow(uploadBlock);

        // the upload runs on the IO dispatcher
        CoroutineDispatcher ioDispatcher = Dispatchers.getIO();
        // A flow context must not hold a Job; Dispatchers.IO has none, so this branch does not
        // throw here.
        if (ioDispatcher.get(Job.Key) != null) {
            throw new IllegalArgumentException("Flow context cannot contain job in it. Had " + ioDispatcher);
        }
        EmptyCoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;
        // Fuses with an existing channel flow when possible and otherwise wraps it, so that
        // upstream collection runs on the IO dispatcher.
        if (!Intrinsics.areEqual(ioDispatcher, emptyContext)) {
            if (uploadFlow instanceof FusibleFlow) {
                uploadFlow = ((FusibleFlow<UploadResponse>) uploadFlow).fuse(ioDispatcher, -3, BufferOverflow.SUSPEND);
            } else {
                uploadFlow = new ChannelFlowOperatorImpl<>(uploadFlow, ioDispatcher, -3, BufferOverflow.SUSPEND);
            }
        }
        // The dispatched flow is wrapped with UploadErrorHandler before it reaches the observer.
        Flow<UploadResponse> caughtFlow = FlowCatch.caught(uploadFlow, new UploadErrorHandler());

        // asLiveData collects while this activity is at least started and keeps the upstream
        // running for 5000 ms after it stops; a longer stop cancels the collection.
        FlowLiveDataConversions.asLiveData(caughtFlow, emptyContext, 5000L).observe(this, value -> {
            try {
                Log.i("seePercent", "onProgressUpdate: In Response Done Final ");
                ((RoundedProgressBar) findViewById(R.id.progressBar1)).setCornerRadius(36, 36, 36, 36);
                ((RoundedProgressBar) findViewById(R.id.progressBar1)).setProgressPercentage(100, true);
                // Clearing isProcessing lets a back press leave without the confirmation dialog.
                isProcessing = false;
                vidid = value.getVideo().getId();
                Log.i("rewardVLog", "rewardedVideo LoadingActivity vidid = " + vidid);
                eventLog("33", "user reached video scrn", "video screen");
                //this method will be running on UI thread

                new Handler().postDelayed(() -> {
                    // Nothing opens once the screen is closing, for example after a back press.
                    if (!serverErrorDone && !isFinishing()) {
                        // Runs one second after the result so the full bar stays visible briefly;
                        // every branch that navigates opens ShowResult with from="online" and the
                        // saved vidid, then finishes.
                        final Intent intent;
                        if (rewardShowing) {
                            // While RewardedAds.isShowing is true, ShowResult is not opened from this task.
                            if (RewardedAds.isShowing) {
                                Log.i("seePercent", "onCreate: Reward Show But Outside Handler");
                            } else {
                                Log.i("seePercent",
                                        "onCreate: Inside Handler = " + getVpSharePreferences().getAvailableHearts());

                                // Both branches clear the first-video flag and open the same
                                // screen; no heart is taken on this ad path.
                                if (getVpSharePreferences().getAvailableHearts() > 0) {
                                    Log.i("Seazersize", "onCreate: innersize = " + getVpSharePreferences().getAvailableHearts());

                                    if (getVpSharePreferences().isFirstVideo()) {
                                        getVpSharePreferences().setFirstVideo(false);
                                    }
                                    intent = new Intent(LoadingActivity.this, ShowResult.class);
                                } else {
                                    if (getVpSharePreferences().isFirstVideo()) {
                                        getVpSharePreferences().setFirstVideo(false);
                                    }
                                    intent = new Intent(LoadingActivity.this, ShowResult.class);
                                }
                                startActivity(intent.putExtra("from", "online").putExtra("videoid",
                                        vidid));
                                finish();
                            }
                        } else {
                            Log.i("seePercent", "onCreate: Reward Not Showing");
                            Log.i("seePercent",
                                    "onCreate: Reward Not Inside Handler = " + getVpSharePreferences().getAvailableHearts());

                            if (getVpSharePreferences().getAvailableHearts() > 0) {
                                Log.i("Seazersize", "onCreate: innersize = " + getVpSharePreferences().getAvailableHearts());

                                // Uses the count loaded in onResume, so a stored 3 becomes 2 when
                                // written back.
                                --availableHearts;
                                getVpSharePreferences().putInt("avail_hearts", availableHearts);
                                if (getVpSharePreferences().isFirstVideo()) {
                                    getVpSharePreferences().setFirstVideo(false);
                                }
                                intent = new Intent(LoadingActivity.this, ShowResult.class);
                            } else {
                                if (getVpSharePreferences().isFirstVideo()) {
                                    getVpSharePreferences().setFirstVideo(false);
                                }
                                intent = new Intent(LoadingActivity.this, ShowResult.class);
                            }
                            startActivity(intent.putExtra("from", "online").putExtra("videoid",
                                    vidid));
                            finish();
                        }
                    }
                }, 1000);
            } catch (Exception e) {
                // Any failure, such as a null in value.getVideo().getId(), counts as a server error.
                Log.i("seePercent", "rewardedVideo LoadingActivity vidid E = " + e);
                // Posting sticky lets serverErrorFun receive it even though registration happens
                // only after this observer is set up.
                EventBus.getDefault().postSticky(new ServerErrorModel(true));
            }
        });

        // Registering delivers any pending sticky ServerErrorModel to serverErrorFun right away.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initCountDownTimer();

    }


    @Override
    public void onDestroy() {
        // Stops further ticks from touching views after the screen is gone.
        countDownTimer.cancel();
        // The statics outlive this instance, so they are reset for the next one.
        vidid = "";
        rewardShowing = false;
        serverErrorDone = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);

            // drop the sticky server error event
            // EventBus reads and changes its sticky map only under the map's own lock.
            EventBus eventBus = EventBus.getDefault();
            ServerErrorModel sticky = eventBus.getStickyEvent(ServerErrorModel.class);
            if (sticky != null) {
                eventBus.removeStickyEvent(sticky);
            }
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the local count that the no-ad path decrements.
        availableHearts = getVpSharePreferences().getAvailableHearts();
        // A server error that came while the reward ad was up is handled here, once the activity
        // resumes and RewardedAds.isShowing is false.
        if (rewardShowing) {
            if (!RewardedAds.isShowing) {
                if (serverErrorDone) {
                    Toast.makeText(getApplicationContext(), "Server error. Try again",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

    @Subscribe(sticky = true,
            threadMode = ThreadMode.MAIN)
    public final void serverErrorFun(ServerErrorModel serverErrorModel) {
        Intrinsics.checkNotNullParameter(serverErrorModel, "serverErrorModel");
        // Without a reward ad the screen closes at once; with one, only the flag is set, and
        // onResume acts on it after the ad closes.
        if (serverErrorModel.error) {
            serverErrorDone = true;
            if (!rewardShowing) {
                Toast.makeText(this.getApplicationContext(), "Server error. Try again",
                        Toast.LENGTH_SHORT)
                        .show();
                this.finish();
            }
        }
    }


    public final void initCountDownTimer() {


        // Runs for 120000 ms in 3000 ms steps, updating the bar and message on each tick.
        countDownTimer = new CountDownTimer(1000 * 60 * 2, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Caps the index at 6, the last of the seven loading messages, so "Completing..."
                // repeats from the seventh tick on.
                if (count > 6) {
                    count = 6;
                }


                // The bar shows the counter plus 3, then the counter gains 15 more, so the shown
                // values run 3, 21, 39, 57, 75, 93, and so on.
                loadingCounter = loadingCounter + 3;

                ((RoundedProgressBar) findViewById(R.id.progressBar1)).setCornerRadius(36, 36, 36, 36);
                ((RoundedProgressBar) findViewById(R.id.progressBar1)).setProgressPercentage(loadingCounter, true);

                loadingCounter += 15;


                ((TextView) findViewById(R.id.loadingmessage)).setText(loadingMessages.get(count));
                count++;

            }

            // After two minutes the message becomes "done!", whether or not the upload has
            // finished.
            @Override
            public void onFinish() {
                ((TextView) findViewById(R.id.loadingmessage)).setText("done!");

                countDownTimer.cancel();

            }
        }.start();

    }

    @Override
    public void _$_clearFindViewByIdCache() {
    }

    public final ArrayList<String> getLoadingMessages() {
        return loadingMessages;
    }

    public final void setLoadingMessages(ArrayList<String> loadingMessages) {
        this.loadingMessages = loadingMessages;
    }

    /**
     * Throws Kotlin's uninitialized-property exception when unset; onCreate keeps its request body
     * in a local, so body stays null until setBody is called.
     */
    public final ProgressRequestBody getBody() {
        if (body == null) {
            Intrinsics.throwUninitializedPropertyAccessException("body");
        }
        return body;
    }

    public final void setBody(ProgressRequestBody body) {
        this.body = body;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * Set in onCreate through setFile, so this throws only if called before then.
     */
    public final File getFile() {
        if (file == null) {
            Intrinsics.throwUninitializedPropertyAccessException("file");
        }
        return file;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final int getLen() {
        return len;
    }

    public final void setLen(int len) {
        this.len = len;
    }

    public final int getLoadingCounter() {
        return loadingCounter;
    }

    public final void setLoadingCounter(int loadingCounter) {
        this.loadingCounter = loadingCounter;
    }

    public final int getMyPercentage() {
        return myPercentage;
    }

    public final void setMyPercentage(int myPercentage) {
        this.myPercentage = myPercentage;
    }

    /**
     * Throws if called before initCountDownTimer has run.
     */
    public final CountDownTimer getCountDownTimer() {
        if (countDownTimer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("countDownTimer");
        }
        return countDownTimer;
    }

    public final void setCountDownTimer(CountDownTimer countDownTimer) {
        this.countDownTimer = countDownTimer;
    }

    public final boolean isProcessing() {
        return isProcessing;
    }

    public final void setProcessing(boolean isProcessing) {
        this.isProcessing = isProcessing;
    }


    /**
     * Called by ProgressRequestBody as the image is written; the value is stored and logged, while
     * the bar itself is moved by the timer and the result handler.
     */
    @Override
    public void onProgressUpdate(int percentage) {
        findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
        myPercentage = percentage + 1;
        Log.i("seePercent", "onProgressUpdate: Percentage = " + myPercentage + " ");

    }

    /**
     * Accessors for vidid and serverErrorDone, which are static and so shared by every instance.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker is ignored; it only lets the public constructor be called with null.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final String getVidid() {
            return vidid;
        }

        public final void setVidid(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            vidid = str;
        }

        public final boolean getServerErrorDone() {
            return serverErrorDone;
        }

        public final void setServerErrorDone(boolean z) {
            serverErrorDone = z;
        }

    }

    @Override
    public void onBackPressed() {
        // While processing, Yes closes the screen and No keeps it; setCancelable(false) stops back
        // or an outside tap from dismissing the dialog.
        if (isProcessing){
            new AlertDialog.Builder(this)
                    .setTitle("Stop Processing?")
                    .setMessage("Do you want to go back your Pic Talk is processing now...")
                    .setPositiveButton("Yes", (dialog, which) -> finish())
                    .setNegativeButton("No", (dialog, which) -> {
                        dialog.dismiss();
                        dialog.cancel();
                    })
                    .setCancelable(false)
                    .setIcon(R.drawable.yellow_warning)
                    .show();
        }else{
            finish();
        }
    }
}
