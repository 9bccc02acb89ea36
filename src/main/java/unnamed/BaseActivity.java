package unnamed;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's AppCompat screens. Its fragment host works on the framework fragment
 * manager, the one the project's fragments use.
 */
public class BaseActivity extends AppCompatActivity {

    public FragmentHostManager getFragmentHostManager() {
        return new FragmentHostManager(getFragmentManager());
    }
}
