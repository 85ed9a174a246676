/*
 * Each run builds the next task through the (Context, int) constructor, so only the context
 * travels from step to step. The public constructor always starts at step 0 and does not keep its
 * initializer argument. Only step 0 schedules anything on the main looper; step 2 never creates
 * another task.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstaller;
import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Запись профиля в три шага: отложенный запуск на главном потоке,
 * переход в фоновый поток и сама запись.
 */
public final class ProfileInstallTask implements Runnable {
    public final int step;
    public final Context context;

    public ProfileInstallTask(ProfileInstallerInitializer profileInstallerInitializer, Context context) {
        this.step = 0;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context = this.context;
        switch (this.step) {
            case 0:
                Handler handler;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    handler = Handler.createAsync(Looper.getMainLooper());
                } else {
                    handler = new Handler(Looper.getMainLooper());
                }
                // The delay is 5000 plus nextInt(1000), so between 5000 and 5999 ms, since
                // Math.max(1000, 1) is always 1000.
                handler.postDelayed(new ProfileInstallTask(context, 1), new Random().nextInt(Math.max(1000, 1)) + 5000);
                return;
            case 1:
                // With core size 0 and keep-alive 0, the single worker thread exits once the queue
                // is empty instead of lingering.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()).execute(new ProfileInstallTask(context, 2));
                return;
            default:
                ProfileInstaller.writeProfile(context, new InlineExecutor(), InlineExecutor.DIAGNOSTICS);
                return;
        }
    }

    public ProfileInstallTask(Context context, int step) {
        this.step = step;
        this.context = context;
    }
}
