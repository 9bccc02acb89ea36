/*
 * Shows a screen with a title, a state line and a done button, all in a font loaded from the app's
 * assets. Tapping done opens Activity_Launcher_MainPad and then finishes the host activity.
 */
package apptools.icallscreen.icallscreen;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Fragment_Voice extends Fragment implements View.OnClickListener{

        Typeface typeface;
        TextView doneButton,titleText,stateText;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_voice, container, false);

        // The font is loaded from assets again each time the view is created.
        typeface = Typeface.createFromAsset(getActivity().getAssets(),
        "HelveticaNeueLTStd-Lt-large-less-greater.otf");

        doneButton=(TextView)view.findViewById(R.id.done);
        titleText=(TextView)view.findViewById(R.id.title);
        stateText=(TextView)view.findViewById(R.id.state);

        titleText.setTypeface(typeface);
        stateText.setTypeface(typeface);
        doneButton.setTypeface(typeface);
        doneButton.setOnClickListener(Fragment_Voice.this);

        return view;
        }

@Override
public void onClick(View view) {

        // Only clicks from the done view act, even though this listener could be attached to other
        // views.
        if (view.getId() == R.id.done) {

        startActivity(new Intent(getActivity(),Activity_Launcher_MainPad.class));
        // Finishing removes the host activity, so back from the new screen does not return here.
        getActivity().finish();

        }
        }


}
