/*
 * Runs the app's onboarding: three slides are built and handed to an OnboardingFragment, which is
 * added to fragment_container. When the fragment reports that onboarding is done, the activity
 * closes itself and opens Activity_Home_Callscreen_2. createSlides is called only while the
 * fragment is being created, and it returns the pages in the order shown.
 */
package apptools.icallscreen.icallscreen;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.Icon;
import unnamed.OnboardingFinishListener;
import unnamed.OnboardingFragment;
import unnamed.OnboardingPage;

public class FragmentsActivity extends BaseActivity{

        private FragmentManager fragmentManager;

@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragments_activity_layout);

        fragmentManager = getFragmentManager();
        OnboardingFragment simpleFragment = OnboardingFragment.newInstance(createSlides());

// add the onboarding fragment to its container
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, simpleFragment);
            // commit only schedules the transaction, so the finish listener below is set before
            // the fragment runs.
            fragmentTransaction.commit();
        simpleFragment.setOnFinishListener(new OnboardingFinishListener () {
@Override
public void onFinish() {
        // finish does not stop this method, so the start below still runs. The onboarding screen
        // is then no longer on the back stack.
        finish();
        Intent i=new Intent(FragmentsActivity.this,Activity_Home_Callscreen_2.class);
        startActivity(i);

        }
        });

        }

private ArrayList<OnboardingPage> createSlides() {

// initialize a new page with title, description, background color and two icons
        OnboardingPage slide1 = new OnboardingPage ("Awesome Call Experience", "Very easy to use and customize the call screen theme as per your requirements and comfort.",
        Color.parseColor("#678FB4"), Icon.CALL, Icon.SWIPE);

        OnboardingPage slide2 = new OnboardingPage ("Addictive Background", "If you wish to get more cool themes for call screen then you can download the deatured themes compatible with this application",
        Color.parseColor("#65B0B4"), Icon.THEME, Icon.SWIPE);

        OnboardingPage slide3 = new OnboardingPage ("Magic Features", "Settings where in you get various options to customize the call screen like show or hide call screen back press to exit.",
        Color.parseColor("#9B90BC"), Icon.SETTINGS, Icon.SWIPE);

// add the created slides to a new ArrayList
        ArrayList<OnboardingPage> slides = new ArrayList<OnboardingPage>();
        slides.add(slide1);
        slides.add(slide2);
        slides.add(slide3);

        return slides;
        }
        }
