package com.sydelix.g13002001.denacn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.util.SdkResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.MumuRoutes;
import standin.StandInServer;

/**
 * The start: runs the app under Robolectric (the Android host) with the stand-in server. It
 * launches the launcher activity and follows each activity it starts (splash, MainActivity,
 * AppActivity, the MuMu screens), where GameExample plays the game. It plays the player too: it
 * allows the permissions asked for, presses the button that goes on in each dialog and goes
 * through the MuMu login and user centre. Each screen is saved
 * as a picture under target/start/; dialog titles and the ad SDK's and Tinker's log lines are printed. Not part of the test run: README names its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class Start {

    /** The buttons a player presses to go on, by id name. */
    private static final String[] GO_ON = {"lcm_announcement_close", "lcm_update_later", "lcm_agreement_positive", "login_btn"};
    /** The dialog titles the player reads, by id name. */
    private static final String[] TITLES = {"lcm_announcement_title", "lcm_agreement_title"};
    /** The stand-ins whose log lines are printed: the ad SDK's calls and the patch Tinker receives. */
    private static final String[] LOGGED = {"TalkingDataAppCpa", "Tinker.TinkerInstaller"};
    private static final File PICTURES = new File("target/start");

    /** The player's phone number for the MuMu login. */
    private static final String MOBILE = "13800001234";

    private ActivityController<? extends Activity> controller;
    /** The stopped activities under the current one. */
    private final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
    private int pictures;
    private int logged;

    @BeforeClass
    public static void server() throws IOException {
        StandInServer.start();
        PICTURES.mkdirs();
        // What the app's code writes to the error stream (stack traces it logs) goes to a file.
        System.setErr(new PrintStream(new FileOutputStream(new File(PICTURES, "stderr.txt")), true));
    }

    @Test
    public void run() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Installed from a signed package, as on a device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .signatures = new Signature[]{new Signature(pkg.getBytes(StandardCharsets.UTF_8))};
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        open(launch.setClassName(pkg, RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.name));

        GameExample game = null;
        Dialog seen = null;
        PermissionsAnswered answered = new PermissionsAnswered();
        long end = System.currentTimeMillis() + 120000;
        while (game == null || !game.isDone() || !(controller.get() instanceof AppActivity)) {
            assertTrue("the start timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            printLogs();
            Activity activity = controller.get();
            Intent next = shadowOf(activity).getNextStartedActivity();
            ResolveInfo target = next == null ? null : activity.getPackageManager().resolveActivity(next, 0);
            if (target != null) {
                open(next.setClassName(target.activityInfo.packageName, target.activityInfo.name));
                continue;
            }
            if (activity.isFinishing() && !below.isEmpty()) {
                controller.pause().stop().destroy();
                controller = below.pop().restart().resume();
                System.out.println("[start] back to " + controller.get().getClass().getSimpleName());
                continue;
            }
            // The system's permission screen (no activity of the app): the player allows.
            answered.answer(activity);
            if (activity instanceof LaunchActivity) {
                mumu(activity);
            }
            if (game == null && activity instanceof AppActivity) {
                System.out.println("[start] the game's engine has loaded");
                game = new GameExample(activity);
                game.start();
                idle(500);
                picture(activity, null, "game-splash");
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != seen && dialog.isShowing()) {
                seen = dialog;
                idle(300);
                picture(activity, dialog, dialog.getClass().getSimpleName());
                printTitle(dialog);
                press(dialog);
            }
        }
        idle(300);
        picture(controller.get(), null, "game");
        controller.pause().stop().destroy();
        System.out.println("[start] done; pictures in " + PICTURES.getAbsolutePath());
    }

    /** Starts the activity the intent names; the one before it stops below it, or is destroyed when finishing. */
    private void open(Intent intent) throws Exception {
        if (controller != null) {
            controller.pause().stop();
            if (controller.get().isFinishing()) {
                controller.destroy();
            } else {
                below.push(controller);
            }
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("[start] " + type.getSimpleName());
        controller = Robolectric.buildActivity(type, intent).setup();
        idle(100);
        picture(controller.get(), null, type.getSimpleName());
    }

    /** Prints the stand-ins' log lines that came since the last call. */
    private void printLogs() {
        List<ShadowLog.LogItem> items = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (Arrays.asList(LOGGED).contains(item.tag)) {
                items.add(item);
            }
        }
        for (ShadowLog.LogItem item : items.subList(logged, items.size())) {
            System.out.println("[log] " + item.tag + ": " + item.msg);
        }
        logged = items.size();
    }

    /** Prints the dialog's title, if it has one. */
    private static void printTitle(Dialog dialog) {
        for (String name : TITLES) {
            TextView title = (TextView) view(dialog, name);
            if (title != null) {
                System.out.println("[start] " + dialog.getClass().getSimpleName() + " title: " + title.getText());
            }
        }
    }

    /** The dialog's view with that id name, or null. */
    private static View view(Dialog dialog, String name) {
        int id = dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName());
        return id == 0 ? null : dialog.findViewById(id);
    }

    /** The player presses the dialog's button that goes on, if it has one. */
    private static void press(Dialog dialog) {
        for (String name : GO_ON) {
            View button = view(dialog, name);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                System.out.println("[player] presses " + name);
                button.performClick();
                return;
            }
        }
    }

    /**
     * The player's way through the MuMu screens, one step a call: mobile login with the code its
     * SMS brings, then the user centre's close button.
     */
    private void mumu(Activity screen) throws Exception {
        TextView mobile = screen.findViewById(SdkResources.IdRes.mumuLoginAccount);
        TextView code = screen.findViewById(SdkResources.IdRes.mumuLoginCaptcha);
        View send = screen.findViewById(SdkResources.IdRes.mumuLoginCaptchaButton);
        View footer = screen.findViewById(SdkResources.IdRes.mumuSdkLoginFooter);
        if (send == null && footer != null) {
            System.out.println("[player] chooses mobile login");
            footer.performClick();
        } else if (send != null && mobile.length() == 0) {
            System.out.println("[player] enters " + MOBILE + ", asks for a code");
            mobile.setText(MOBILE);
            send.performClick();
        } else if (code != null && code.length() == 0 && MumuRoutes.sentCaptcha(MOBILE) != null) {
            System.out.println("[player] enters the SMS code " + MumuRoutes.sentCaptcha(MOBILE) + ", logs in");
            code.setText(MumuRoutes.sentCaptcha(MOBILE));
            picture(screen, null, "mumu-login");
            screen.findViewById(SdkResources.IdRes.mumuLoginButton).performClick();
        } else if (screen.findViewById(SdkResources.IdRes.mumuSdkUcGrid) != null && !screen.isFinishing()) {
            idle(500);
            picture(screen, null, "mumu-user-centre");
            System.out.println("[player] closes the user centre");
            screen.findViewById(SdkResources.IdRes.mumuSdkCloseBtn).performClick();
        }
    }

    /** The player allows what an activity asks for, once a request. */
    private static final class PermissionsAnswered {
        private ShadowActivity.PermissionsRequest last;

        void answer(Activity activity) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || request == last) {
                return;
            }
            last = request;
            System.out.println("[player] allows " + Arrays.toString(request.requestedPermissions));
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The activity's window with the dialog (if any) on top, as the screen shows them. */
    private void picture(Activity activity, Dialog dialog, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(screen, canvas, width, height);
        if (dialog != null) {
            canvas.drawColor(0x99000000);
            View window = dialog.getWindow().getDecorView();
            canvas.save();
            draw(window, canvas, width, height);
            canvas.restore();
        }
        File file = new File(PICTURES, String.format("%02d-%s.png", ++pictures, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] picture " + file.getPath());
    }

    /** Draws the window's view centred on the screen, laying it out first if it has not been. */
    private static void draw(View view, Canvas canvas, int width, int height) {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        canvas.translate((width - view.getWidth()) / 2f, (height - view.getHeight()) / 2f);
        view.draw(canvas);
    }
}
