/*
 * Builds the event bus and every service in onCreate, wraps them in a ConfigModule for
 * QuickMainScreen, and lays out the views. A one-pixel text input view sits under a full-screen
 * gesture view, with a centred progress bar on top. The activity then acts on bus events and
 * activity results: links and feedback open in other apps, while pick, camera and crop results are
 * turned into file paths and posted back as EditRequests that load the photo. Renders and shares
 * that arrive through ExportListener are saved to the pictures folder. imageUri and tempFile must
 * be set through their setters before a camera result comes in.
 */
package com.rallera.quick.application;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.Tracker;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rallera.app.core.VersionInfo;
import com.rallera.core.billing.BillingHelper;
import com.rallera.core.util.ClipboardHelper;
import com.rallera.core.util.SpellCheckHelper;
import com.rallera.core.util.TilePool;
import com.rallera.engine.app.ConfigModule;
import com.rallera.gallery.CameraChecker;
import com.rallera.gallery.GalleryLoader;
import com.rallera.gallery.ShareTargetProvider;
import com.rallera.graphics.GraphicsFactory;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.graphics.ScreenMetrics;
import com.rallera.quick.editor.ThemeStyle;
import com.rallera.quick.events.CameraRequestHandler;
import com.rallera.quick.events.CropOptions;
import com.rallera.quick.events.CropRequestHandler;
import com.rallera.quick.events.EditMode;
import com.rallera.quick.events.EditRequest;
import com.rallera.quick.events.FilePath;
import com.rallera.quick.events.PurchaseRequestHandler;
import com.rallera.quick.events.QuickKeyboardEventHandler;
import com.rallera.quick.store.BillingManager;
import com.rallera.quick.store.EventTracker;
import com.rallera.ui.event.Command;
import com.rallera.ui.event.ImagePicker;
import com.rallera.ui.event.KeyboardState;
import com.rallera.ui.event.FeedbackRequest;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * The app's one activity: it builds the services and the main screen, hosts the scene view and
 * the text input view, and carries out what the screen asks of the device.
 */
public class QuickActivity extends Activity implements ExportListener {
    static final String TAG = "Quick";
    /**
     * The page that the feedback request opens through view.
     */
    static final String FEEDBACK_URL = "https://photoapp.example/feedback";
    /**
     * Folder name given to GalleryLoader.saveBitmap for both rendered and shared images.
     */
    static final String FOLDER = "Quick";

    private EventBus bus;
    private ConfigModule config;
    private QuickMainScreen screen;
    private TextInputView inputView;
    private ProgressBar loader;
    /**
     * The address of the current photo. It is set by onEditRequest and setImageUri, and it is read
     * back when the camera returns, because the camera result carries no data of its own.
     */
    private Uri imageUri;
    /**
     * The camera's output file; it is deleted when the capture is cancelled or fails.
     */
    private File tempFile;
    /**
     * One Tracker per id, created on first use by getTracker.
     */
    private final Map<TrackerId, Tracker> trackers = new EnumMap<>(TrackerId.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ImageLoader singleton is set up before any service is built, as GalleryTest also
        // does before it creates a GalleryLoader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        bus = new EventBus();

        GraphicsFactory graphics = new GraphicsFactory(this);
        SpellCheckHelper spelling = new SpellCheckHelper(this, bus);
        spelling.open();
        BillingHelper billingHelper = new BillingHelper(this);
        BillingManager billing = new BillingManager(this, graphics, billingHelper, bus);
        // A failed catalogue load is only logged; the activity carries on without it rather than
        // failing to start.
        try {
            billing.load();
        } catch (Exception e) {
            Log.e(TAG, "font catalogue not loaded", e);
        }
        // The same BillingManager fills the FontRepository slot here and is also handed to
        // PurchaseRequestHandler below, so both see one catalogue.
        config = new ConfigModule(this, bus, new ThemeStyle(), graphics, new ScreenMetrics(this),
                new GalleryLoader(this), new ShareTargetProvider(this), new CameraChecker(this),
                new VersionInfo(this), billing, spelling, new TilePool(graphics));

        new EventTracker(this, bus);
        bus.register(new CropRequestHandler(this));
        // The @Subscribe methods of this activity receive nothing until this registration.
        bus.register(this);
        try {
            // A missing asset makes the constructor throw IOException, which is rethrown unchecked
            // so that onCreate fails outright.
            screen = new QuickMainScreen(config, bus, new QuickKeyboardEventHandler(this, bus),
                    new PurchaseRequestHandler(this, billingHelper, billing, bus), new ImagePicker(this),
                    new CameraRequestHandler(this, bus));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("assets missing", e);
        }
        screen.setListener(this);

        FrameLayout root = new FrameLayout(this);
        inputView = new TextInputView(this);
        inputView.attach(new ClipboardHelper(this), bus);
        inputView.setFocusableInTouchMode(true);
        // The input view is added first, at child index 0, and kept at 1×1 px; it holds focus and
        // the keyboard connection while the scene view covers it. The test Device finds the scene
        // view at child index 1, so this order must stay.
        root.addView(inputView, new FrameLayout.LayoutParams(1, 1));
        GestureSurfaceView sceneView = new GestureSurfaceView(this);
        sceneView.initialize(bus);
        sceneView.setApplication(screen);
        root.addView(sceneView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The progress bar stays hidden until a Command carrying SHOW_LOADER arrives.
        loader = new ProgressBar(this);
        loader.setVisibility(View.GONE);
        root.addView(loader, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        // Focus goes to the text input view so that keys and the soft keyboard reach it rather
        // than the scene.
        inputView.requestFocus();
    }

    public Tracker getTracker(TrackerId id) {
        // Trackers are created lazily and reused, so repeated calls with the same id return the
        // same Tracker.
        Tracker tracker = trackers.get(id);
        if (tracker == null) {
            tracker = new Tracker(id.name());
            trackers.put(id, tracker);
        }
        return tracker;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    public TextInputView getContainerView() {
        return inputView;
    }

    /**
     * Opens a photo as the working photo, sized to the screen.
     */
    @Subscribe
    public void onEditRequest(EditRequest request) {
        // In CROP mode only the crop options are posted; no photo is loaded on this path.
        if (request.getMode() == EditMode.CROP) {
            bus.post(new CropOptions(true, false, false));
        } else {
            // The photo is loaded with the display width as the maximum width and the display
            // height as the minimum height, and screen receives the tile. GalleryTest shows that
            // the photo is fitted inside that box: a 1600×800 photo on a 540×960 display comes out
            // at 540×270.
            imageUri = Uri.parse(request.getPath());
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            config.getImageSource().loadTile(request.getPath(), bus, metrics.widthPixels, metrics.heightPixels, screen);
        }
    }

    @Subscribe
    public void onLink(FilePath link) {
        view(link.getPath());
    }

    @Subscribe
    public void onFeedback(FeedbackRequest feedback) {
        view(FEEDBACK_URL);
    }

    @Subscribe
    public void onLoader(Command command) {
        // NO_KEYBOARD_CHANGE, and any other value, leaves the progress bar as it is.
        if (command.getRequest() == KeyboardState.SHOW_LOADER) {
            loader.setVisibility(View.VISIBLE);
        } else if (command.getRequest() == KeyboardState.HIDE_LOADER) {
            loader.setVisibility(View.GONE);
        }
    }

    private void view(String address) {
        try {
            // If no app handles the address, the failure is logged instead of crashing the
            // activity.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "nothing opens " + address);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as a cancel, removes the camera's unused file and hides
        // the progress bar. The early return means no photo is opened.
        if (resultCode != RESULT_OK) {
            if (requestCode == CameraRequestHandler.REQUEST_IMAGE_CAPTURE && tempFile != null) {
                tempFile.delete();
            }
            bus.post(new Command(KeyboardState.HIDE_LOADER));
            return;
        }
        if (requestCode == CameraRequestHandler.REQUEST_IMAGE_CAPTURE) {
            // The new shot is scanned into the media store first, then opened from imageUri, which
            // was given to the camera as its output.
            GalleryLoader.scanMedia(imageUri, this);
            open(imageUri);
        } else if (requestCode == ImagePicker.REQUEST_PICK_IMAGE && data != null) {
            open(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP && data != null) {
            open(Crop.getOutput(data));
        }
    }

    /**
     * A content address is turned into its file through the media store.
     */
    private void open(Uri photo) {
        String path = photo.getPath();
        if ("content".equals(photo.getScheme())) {
            Cursor cursor = getContentResolver().query(photo,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        bus.post(new EditRequest(EditMode.EDITOR, "file://" + path));
    }

    @Override
    public void onImageRendered(RecyclableBitmap bitmap) {
        // The bitmap is recycled whether or not the save worked, and the progress bar is hidden in
        // both cases.
        Uri saved = GalleryLoader.saveBitmap(bitmap.getBitmap(), FOLDER);
        if (saved != null) {
            GalleryLoader.scanMedia(saved, this);
        }
        bitmap.recycle();
        bus.post(new Command(KeyboardState.HIDE_LOADER));
    }

    @Override
    public void onShareRequested(RecyclableBitmap bitmap, String packageName, String subject, String text,
                                 boolean isChainLetter) {
        // The bitmap is recycled right after saving, because the saved file is what gets shared. A
        // failed save ends here without starting any intent.
        Uri saved = GalleryLoader.saveBitmap(bitmap.getBitmap(), FOLDER);
        bitmap.recycle();
        bus.post(new Command(KeyboardState.HIDE_LOADER));
        if (saved == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, saved);
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        // With no package named, the send intent is not limited to one app.
        if (packageName != null) {
            send.setPackage(packageName);
        }
        try {
            startActivity(send);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "nothing takes the image in " + packageName);
        }
    }

    @Override
    protected void onDestroy() {
        // The screen is stopped before the activity's own teardown runs.
        screen.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back action, which finishes the activity, runs only when screen.isFinished()
        // returns false.
        if (!screen.isFinished()) {
            super.onBackPressed();
        }
    }
}
