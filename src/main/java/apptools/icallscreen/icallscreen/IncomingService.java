package apptools.icallscreen.icallscreen;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

/**
 * Adds a full-screen TYPE_PHONE overlay with two buttons each time it is started, and stops itself
 * once the overlay is dismissed. Binding is not supported.
 */
public class IncomingService extends Service implements View.OnClickListener, View.OnKeyListener {

    private final static String TAG = IncomingService.class.getSimpleName();
    private View rootView;

    private BindState bindState = BindState.NOT_BOUND;

    private ViewState viewState = ViewState.HIDDEN;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Intent intent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // when configuration is changed (orientation, locale, smallest screen size, etc)
        // re-inflate the view
        Log.d(TAG, "onConfigChange");
        // Re-inflating rebuilds the view from resources for the new configuration. showView
        // removes the old view first because the state is not HIDDEN.
        if (viewState == ViewState.SHOWING || viewState == ViewState.SHOWN) {
            showView();
        }
    }

    private void showView() {
        Log.v(TAG, "called showView (mViewState=" + viewState + ")");
        // Removing the current view before adding a new one keeps the window manager from holding
        // two copies.
        if (viewState != ViewState.HIDDEN) {
            Log.w(TAG, "called showView but was not hidden");
            windowManager.removeView(rootView);
        }

        prepareLayoutParams();
        rootView = inflateRootView();
        windowManager.addView(rootView, layoutParams);

        viewState = ViewState.SHOWING;

    }

    private View inflateRootView() {
        Log.v(TAG, "called inflateRootView (mViewState=" + viewState + ")");

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        final View rootView = LayoutInflater.from(this).inflate(R.layout.activity_test_service,
                null);
        acceptButton = (Button) rootView.findViewById(R.id.button1);
        declineButton = (Button) rootView.findViewById(R.id.button2);
        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
        return rootView;
    }

    /**
     * FLAG_NOT_TOUCH_MODAL passes touches outside the view to the windows behind it. The overlay
     * is always locked to portrait.
     */
    private boolean prepareLayoutParams() {
        bindState = BindState.BINDING;

        // noinspection deprecation
        layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);

        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        return true;

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        return false;
    }

    Button acceptButton, declineButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                dismissView(true);
                Toast.makeText(getApplicationContext(), "accept", Toast.LENGTH_LONG).show();
                break;
            case R.id.button2:
                dismissView(true);
                Toast.makeText(getApplicationContext(), "decline", Toast.LENGTH_LONG).show();
                break;

        }
    }

    private void destroyView() {
        Log.v(TAG, "called onViewHidden (mViewState=" + viewState + ")");
        if (viewState != ViewState.HIDDEN) {
            viewState = ViewState.HIDDEN;

            windowManager.removeView(rootView);
        }

        stopSelf();
    }

    private void hideView() {
        Log.v(TAG, "called hideView (mViewState=" + viewState + ")");
        // A call marks HIDING, then removes the view and stops the service at once.
        if (viewState == ViewState.HIDING || viewState == ViewState.HIDDEN) {
            Log.w(TAG, "called hideView not hiding (mViewState=" + viewState + ")");
            destroyView();
            return;
        }

        viewState = ViewState.HIDING;
        destroyView();
    }

    private void dismissView(final boolean immediate) {
        hideView();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.intent = intent;
        showView();
        // If the process is killed, the service is not restarted, so the overlay does not reappear
        // without a fresh start.
        return START_NOT_STICKY;
    }

    enum ViewState {
        SHOWING, SHOWN, HIDING, HIDDEN
    }

    enum BindState {
        NOT_BOUND, BINDING, BOUND, UNBINDING
    }
}
