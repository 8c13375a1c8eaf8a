package demo.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Does the Android host's part under Robolectric: runs the main looper, opens each screen that is
 * started (pausing the one below), and when a screen finishes, hands its result to the screen
 * that asked for it and resumes that one.
 */
public final class Host {
    private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
    private final Map<Activity, Integer> mRequestCodes = new HashMap<>();

    public Host(ActivityController<? extends Activity> game) {
        mStack.push(game);
    }

    public Activity front() {
        return mStack.peek().get();
    }

    /** Runs until no screen is left to open or close; then lets the clock pass by the given time and runs again. */
    public void run(Duration time) {
        for (int step = 0; step < 200; step++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (front().isFinishing() && mStack.size() > 1) {
                close();
                continue;
            }
            ShadowActivity.IntentForResult next = shadowOf(front()).getNextStartedActivityForResult();
            if (next != null) {
                open(next.intent, next.requestCode);
            } else if (time.isZero()) {
                return;
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(time);
                time = Duration.ZERO;
            }
        }
    }

    public void run() {
        run(Duration.ZERO);
    }

    /** Pauses and resumes the game's screen, as when the player leaves the game and comes back. */
    public void background() {
        mStack.peek().pause().stop();
        run();
        mStack.peek().restart().resume();
        run();
    }

    private void open(Intent intent, int requestCode) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            System.out.println("[host] cannot open " + intent);
            return;
        }
        mStack.peek().pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        mRequestCodes.put(controller.get(), requestCode);
        mStack.push(controller);
        controller.setup();
    }

    private void close() {
        ActivityController<? extends Activity> done = mStack.pop();
        Activity activity = done.get();
        done.pause().stop().destroy();
        Integer requestCode = mRequestCodes.remove(activity);
        Activity under = mStack.peek().get();
        if (requestCode != null && requestCode >= 0) {
            ReflectionHelpers.callInstanceMethod(Activity.class, under, "onActivityResult",
                    ClassParameter.from(int.class, requestCode),
                    ClassParameter.from(int.class, shadowOf(activity).getResultCode()),
                    ClassParameter.from(Intent.class, shadowOf(activity).getResultIntent()));
        }
        mStack.peek().resume();
    }
}
