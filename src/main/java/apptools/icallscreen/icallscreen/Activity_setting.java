package apptools.icallscreen.icallscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import unnamed.BaseActivity;

/**
 * Settings screen opened from the home screen; its row opens Activity_Animation.
 */
public class Activity_setting extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    public void goAnimation(View view) {
        startActivity(new Intent(this, Activity_Animation.class));
    }
}
