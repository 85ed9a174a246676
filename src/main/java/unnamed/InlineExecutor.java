/*
 * Executor that runs each task at once on the calling thread: the profile write's results are
 * reported on the writing thread. DIAGNOSTICS logs what the write reports.
 */
package unnamed;

import android.util.Log;

import androidx.profileinstaller.ProfileInstaller;

import java.util.concurrent.Executor;

public final class InlineExecutor implements Executor {
    public static final ProfileInstaller.DiagnosticsCallback DIAGNOSTICS = new ProfileInstaller.DiagnosticsCallback() {
        @Override
        public void onDiagnosticReceived(int code, Object data) {
            Log.d("ProfileInstaller", "diagnostic " + code);
        }

        @Override
        public void onResultReceived(int code, Object data) {
            Log.d("ProfileInstaller", "result " + code);
        }
    };

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
