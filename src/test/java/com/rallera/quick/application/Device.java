package com.rallera.quick.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;


import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A user and a device around QuickActivity in Robolectric: touches, keys and typing go in, the
 * device answers the camera and the picker, frames are drawn as time passes, and what the app
 * does outside itself (intents, files, stand-in log lines) is reported.
 */
public class Device {
    /**
     * waitMs moves in steps of this size, so waiting 800 ms draws 20 frames.
     */
    static final long FRAME_MS = 40;
    /** The apps on the device that take an image, with the colour of their icons. */
    static final String[][] SHARE_APPS = {
            {"com.facebook.katana", "ff3b5998"}, {"com.instagram.android", "ffc13584"}, {"com.google.android.gm", "ffd44638"}};

    /**
     * Kept so that turn can apply a configuration change to the running activity.
     */
    public final ActivityController<QuickActivity> controller;
    public final QuickActivity activity;
    /**
     * Every action the device takes and every effect it sees is printed here, one line each.
     */
    final PrintStream report;
    /**
     * Every intent collect has seen, oldest first; lastIntent searches it from the end.
     */
    final List<Intent> intents = new ArrayList<>();
    /**
     * Files already reported, so each written file is printed only once across calls.
     */
    private final java.util.Set<File> files = new java.util.HashSet<>();
    /**
     * Index of the first ShadowLog item not yet looked at, kept so each log line is reported once.
     */
    private int logs;
    /**
     * Stays null until the soft keyboard first shows; type, deleteBefore and chooseSuggestion need
     * it to be set.
     */
    private InputConnection connection;
    /** Where the start command keeps a copy of each file the app writes; null keeps none. */
    File keep;
    /**
     * Photos added by addPhoto; their count numbers the next name, as in photo1.jpg and
     * photo2.jpg.
     */
    final List<File> photos = new ArrayList<>();

    public Device(PrintStream report) {
        this.report = report;
        // The camera feature and the share targets are registered before the activity is built, so
        // the app finds them from the start. The activity is then set up and given 800 ms to
        // settle.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        for (String[] app : SHARE_APPS) {
            // The colour is parsed as a long and then cast, because a value like ff3b5998 is
            // larger than Integer.MAX_VALUE and Integer.parseInt would throw. The cast keeps the
            // low 32 bits as an ARGB int.
            installShareTarget(app[0], (int) Long.parseLong(app[1], 16));
        }
        controller = Robolectric.buildActivity(QuickActivity.class).setup();
        activity = controller.get();
        // The soft keyboard connects to the text input view as it comes up, as an IME does.
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A new connection is opened each time the keyboard becomes visible, replacing any earlier
        // one.
        shadowOf(keyboard).setSoftInputVisibilityHandler(visible -> {
            if (visible) {
                connection = activity.getContainerView().onCreateInputConnection(new EditorInfo());
            }
        });
        waitMs(800);
    }

    /**
     * Makes a fake activity in the given package that resolves ACTION_SEND with the image/jpeg
     * type. Its icon is a 48×48 bitmap filled with the colour and registered under resource id 1,
     * the id the ResolveInfo points at.
     */
    private static void installShareTarget(String packageName, int colour) {
        PackageManager packages = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.icon = 1;
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(colour);
        shadowOf(packages).addDrawableResolution(packageName, 1,
                new android.graphics.drawable.BitmapDrawable(org.robolectric.RuntimeEnvironment.getApplication().getResources(), icon));
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
        shadowOf(packages).addResolveInfoForIntent(send, info);
    }

    /** The program's own object held in a field, for a test to look at what it did. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        // Walks from the object's class up through its superclasses, and the first declared field
        // with that name wins; setAccessible lets private fields be read. If no class has the
        // field, IllegalArgumentException names it. The cast is unchecked, so a wrong T fails only
        // where the caller uses the value.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    public QuickMainScreen screen() {
        // Reads the activity's private screen field.
        return field(activity, "screen");
    }

    public com.rallera.document.canvas.DocumentCanvas document() {
        // Reads the screen's private photoLayer field.
        return field(screen(), "photoLayer");
    }

    View scene() {
        // The root FrameLayout is the first child of the content view. The scene view is its child
        // at index 1, because QuickActivity.onCreate adds the text input view before it.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(1);
    }

    /** Draws the screen as a user sees it. */
    public Bitmap frame() {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out, because Bitmap.createBitmap rejects a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Lets time pass, drawing a frame every FRAME_MS, and reports what came out of the app. The
     * scene times its frames by the wall clock, so each frame also waits that long for real.
     */
    public void waitMs(long ms) {
        // The number of frames is the wait divided by FRAME_MS and rounded up: 80 ms gives 2
        // frames and 100 ms gives 3. Each step advances the fake main looper clock, sleeps for
        // real, runs whatever was posted in the meantime and draws a frame. collect runs once,
        // after the last step.
        for (long t = 0; t < ms; t += FRAME_MS) {
            ShadowLooper.idleMainLooper(FRAME_MS, TimeUnit.MILLISECONDS);
            pause(FRAME_MS);
            ShadowLooper.idleMainLooper();
            frame();
        }
        collect();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again instead of being thrown, so the wait just ends
            // early.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Reports the stand-ins' log lines and the files written to the pictures folder, then the
     * started intents: the app's own screens (the crop stand-in) are run as Android would, the
     * rest are reported.
     */
    private void collect() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; logs < items.size(); logs++) {
            // Only tags ending in StandIn are printed; other log lines are skipped but still
            // counted, so they are never read again.
            if (items.get(logs).tag.endsWith("StandIn")) {
                report.println("log " + items.get(logs).tag + ": " + items.get(logs).msg);
            }
        }
        // The public pictures folder is walked on every collect, and only new files are printed.
        report(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES));
        ShadowActivity shadow = shadowOf(activity);
        // Request codes are looked up by the intent object itself. An intent therefore counts as
        // started for a result only when the same object is found in both of the shadow's queues.
        java.util.Map<Intent, Integer> requests = new java.util.IdentityHashMap<>();
        ShadowActivity.IntentForResult started;
        while ((started = shadow.getNextStartedActivityForResult()) != null) {
            requests.put(started.intent, started.requestCode);
        }
        Intent intent;
        while ((intent = shadow.getNextStartedActivity()) != null) {
            intents.add(intent);
            Integer request = requests.get(intent);
            // A code below zero is printed as a plain start. For example, the picker shows as
            // "intent (request 200): android.intent.action.PICK data=…".
            report.println("intent" + (request == null || request < 0 ? "" : " (request " + request + ")") + ": " + describe(intent));
            ComponentName component = intent.getComponent();
            // Only explicit intents started for a result and aimed at this app's own package are
            // run here. The camera and the picker stay as report lines until answerCamera or
            // answerPick is called.
            if (request != null && component != null && component.getPackageName().equals(activity.getPackageName())) {
                runForResult(intent);
            }
        }
    }

    private void report(File folder) {
        File[] list = folder.listFiles();
        // listFiles returns null for a folder that does not exist, and that case is treated as
        // empty.
        for (File file : list == null ? new File[0] : list) {
            if (file.isDirectory()) {
                report(file);
            } else if (files.add(file)) {
                report.println("file written: " + file + " (" + file.length() + " bytes)");
                // Non-empty files are copied into keep. Files.copy throws if a file of that name
                // is already there, which ends the run, so each file name can be kept only once.
                if (keep != null && file.length() > 0) {
                    try {
                        keep.mkdirs();
                        java.nio.file.Files.copy(file.toPath(), new File(keep, file.getName()).toPath());
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    private void runForResult(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            ShadowActivity result = shadowOf(screen);
            shadowOf(activity).receiveResult(intent, result.getResultCode(), result.getResultIntent());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static String describe(Intent intent) {
        // Builds one line from the action, the data, the type, the package, the component's short
        // class name and every extra in key order. Any part that is null is left out, except the
        // action, which prints as null.
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) text.append(" data=").append(intent.getData());
        if (intent.getType() != null) text.append(" type=").append(intent.getType());
        if (intent.getPackage() != null) text.append(" package=").append(intent.getPackage());
        if (intent.getComponent() != null) text.append(" component=").append(intent.getComponent().getShortClassName());
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                text.append(' ').append(key).append('=').append(intent.getExtras().get(key));
            }
        }
        return text.toString();
    }

    public List<Intent> intents() {
        return intents;
    }

    public Intent lastIntent(String action) {
        // Returns the newest intent with the given action, or null if there is none. answerCamera
        // and answerPick both need a matching earlier intent.
        for (int i = intents.size() - 1; i >= 0; i--) {
            if (action.equals(intents.get(i).getAction())) return intents.get(i);
        }
        return null;
    }

    /** A photo the user took before: a JPEG file in the media store. */
    public File addPhoto(int width, int height, int colour) throws IOException {
        // The photo is inserted through the content resolver, written as a JPEG at quality 90
        // through that same resolver, and then looked up by its DATA column to get the real file.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "photo" + (photos.size() + 1) + ".jpg");
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            picture(width, height, colour).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.database.Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        // Observers of the images collection are told about the new photo, as the media store
        // would tell them on a real device.
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        report.println("device: photo " + file.getName() + " " + width + "x" + height);
        photos.add(file);
        return file;
    }

    /** A plain picture: a coloured field with a lighter disc, so that crops and flips show. */
    static Bitmap picture(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(colour);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // The disc is centred at a quarter of the width and a third of the height, with a radius
        // of a sixth of the shorter side. For example, a 600×400 picture gets its centre at 150,
        // 133.3 and a radius of 66.7.
        canvas.drawCircle(width / 4f, height / 3f, Math.min(width, height) / 6f, paint);
        return bitmap;
    }

    /** The camera's answer: a shot written to the file the app asked for. */
    public void answerCamera(int width, int height, int colour) throws IOException {
        // The shot is written straight to the EXTRA_OUTPUT path of the last capture intent. The
        // result is OK with no data, because QuickActivity opens its own stored imageUri. The 400
        // ms wait lets the photo load.
        Intent request = lastIntent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            picture(width, height, colour).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        report.println("device: camera shot " + output.getPath());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        waitMs(400);
    }

    /** The picker's answer: the chosen photo of the media store. */
    public void answerPick(File photo) {
        Intent request = lastIntent(Intent.ACTION_PICK);
        report.println("device: picked " + photo.getName());
        // The answer is a file: address, so QuickActivity.open uses its path directly without
        // querying the media store.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitMs(400);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A one-finger event whose down time and event time are both now, with no modifier keys;
        // it is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        scene().dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(float x, float y) {
        // The finger is held for 80 ms, which is two frames.
        touch(MotionEvent.ACTION_DOWN, x, y);
        waitMs(80);
        touch(MotionEvent.ACTION_UP, x, y);
        waitMs(400);
    }

    public void hold(float x, float y) {
        // The finger is held for 700 ms, which is 18 frames, long enough to count as a hold.
        touch(MotionEvent.ACTION_DOWN, x, y);
        waitMs(700);
        touch(MotionEvent.ACTION_UP, x, y);
        waitMs(400);
    }

    public void doubleTap(float x, float y) {
        // Two instant presses sent 80 ms apart.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        waitMs(80);
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        waitMs(400);
    }

    public void drag(float x1, float y1, float x2, float y2) {
        // The finger moves in ten equal steps along a straight line, one frame apart. For example,
        // going from 0,0 to 100,50, step 3 lands at 30,15.
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            waitMs(FRAME_MS);
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        waitMs(300);
    }

    /** Two fingers about (x, y): spread from radius r1 to r2, turning by degrees. */
    public void twoFingers(float x, float y, float r1, float r2, float degrees) {
        // The two fingers sit at the opposite ends of a diameter, and all events share one down
        // time. For example, with r1 100, r2 200 and 90 degrees, step 5 has a radius of 150 at 45
        // degrees.
        long down = SystemClock.uptimeMillis();
        int steps = 10;
        for (int i = 0; i <= steps; i++) {
            float r = r1 + (r2 - r1) * i / steps;
            double a = Math.toRadians(degrees * i / steps);
            float dx = (float) (r * Math.cos(a));
            float dy = (float) (r * Math.sin(a));
            MotionEvent.PointerCoords[] coords = {coords(x - dx, y - dy), coords(x + dx, y + dy)};
            if (i == 0) {
                // Step 0 puts pointer 0 down, then pointer 1 with its index shifted into the
                // action. Later steps move both pointers.
                send(down, MotionEvent.ACTION_DOWN, 1, coords);
                send(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, coords);
            } else {
                send(down, MotionEvent.ACTION_MOVE, 2, coords);
            }
            waitMs(FRAME_MS);
        }
        // The lifting events use the final radius and the full angle, the same place as step 10.
        float r = r2;
        double a = Math.toRadians(degrees);
        MotionEvent.PointerCoords[] end = {coords(x - (float) (r * Math.cos(a)), y - (float) (r * Math.sin(a))),
                coords(x + (float) (r * Math.cos(a)), y + (float) (r * Math.sin(a)))};
        send(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, end);
        send(down, MotionEvent.ACTION_UP, 1, end);
        waitMs(300);
    }

    private static MotionEvent.PointerCoords coords(float x, float y) {
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = x;
        c.y = y;
        c.pressure = 1;
        // Pressure and size are set to 1 so that each pointer reads as a real touch.
        c.size = 1;
        return c;
    }

    /** One touch event with the given pointer ids, at x, y pairs in id order. */
    public void fingers(long down, int action, int[] ids, float... points) {
        // points must hold an x and a y for every id, in the same order as ids; down is the start
        // time of the caller's gesture.
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            coords[i] = coords(points[2 * i], points[2 * i + 1]);
        }
        send(down, action, ids, coords);
    }

    private void send(long down, int action, int count, MotionEvent.PointerCoords[] coords) {
        // Pointer ids are numbered 0 to count minus 1.
        send(down, action, java.util.stream.IntStream.range(0, count).toArray(), coords);
    }

    private void send(long down, int action, int[] ids, MotionEvent.PointerCoords[] coords) {
        // Only the first ids.length coordinates are used. Each pointer is marked as a finger, and
        // the event is made with no meta or button state, a precision of 1 and zero device, edge,
        // source and flags.
        int count = ids.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] used = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids[i];
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            used[i] = coords[i];
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, props, used,
                0, 0, 1, 1, 0, 0, 0, 0);
        scene().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Typing on the soft keyboard: the text goes through the text input view's connection. */
    public void type(String text) {
        // Commits the text inside a batch edit with the cursor after it, then waits 800 ms for the
        // app to react. The keyboard must have been shown first.
        connection.beginBatchEdit();
        connection.commitText(text, 1);
        connection.endBatchEdit();
        waitMs(800);
    }

    public void deleteBefore(int count) {
        connection.beginBatchEdit();
        // Deletes count characters before the cursor and none after it.
        connection.deleteSurroundingText(count, 0);
        connection.endBatchEdit();
        waitMs(800);
    }

    /**
     * Chooses, as on a keyboard that also serves as the spell checker, one of the checker's
     * suggestions for a word of the text; the keyboard puts it in place of the word.
     */
    public void chooseSuggestion(String word, int index) {
        // The text is read as up to 1000 characters on each side of the cursor, and the first
        // place the word occurs is replaced. Suggestions come from StandInSpellChecker with a
        // limit of 5, so index must be below the number it returns.
        String text = "" + connection.getTextBeforeCursor(1000, 0) + connection.getTextAfterCursor(1000, 0);
        int start = text.indexOf(word);
        android.view.textservice.TextInfo info = new android.view.textservice.TextInfo(word);
        String suggestion = StandInSpellChecker.lookUp(info, 5).getSuggestionAt(index);
        report.println("keyboard suggests for " + word + ": " + suggestion);
        connection.beginBatchEdit();
        connection.setComposingRegion(start, start + word.length());
        connection.commitText(suggestion, 1);
        connection.endBatchEdit();
        waitMs(800);
    }

    /** The back key: the focused view sees it first, then a keyboard that is still up takes it. */
    public void back() {
        // While the keyboard is up, the key first goes to the decor before the IME, where the
        // focused view may take it. If the keyboard is still up after that, it is hidden as an IME
        // would do, and nothing else happens.
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View decor = activity.getWindow().getDecorView();
        if (shadowOf(keyboard).isSoftInputVisible()) {
            decor.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            if (shadowOf(keyboard).isSoftInputVisible()) {
                keyboard.hideSoftInputFromWindow(decor.getWindowToken(), 0);
                waitMs(400);
                return;
            }
        }
        // Otherwise the activity gets a down and an up back key, and the report says so if this
        // made the activity finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitMs(400);
        if (activity.isFinishing()) {
            report.println("the app has closed");
        }
    }

    /** Turns the device: portrait and landscape swap, and the app lays itself out again. */
    public void turn() {
        // The orientation is judged from the current decor size, and then the opposite qualifier
        // is applied before the configuration change.
        boolean portrait = height() > width();
        org.robolectric.RuntimeEnvironment.setQualifiers(portrait ? "+land" : "+port");
        controller.configurationChange();
        waitMs(600);
        report.println("device turned: " + width() + "x" + height());
    }

    /** Writes the screen as a PNG picture. */
    public File shot(File folder, String name) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            frame().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        report.println("picture: " + file);
        return file;
    }

    public int width() {
        // The decor view's size in pixels, which is zero until layout has run.
        return activity.getWindow().getDecorView().getWidth();
    }

    public int height() {
        return activity.getWindow().getDecorView().getHeight();
    }
}
