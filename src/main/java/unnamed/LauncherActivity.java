package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by the exit paths with CLEAR_TASK and EXCLUDE_FROM_RECENTS: it finishes at once,
 * leaving the task empty.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
