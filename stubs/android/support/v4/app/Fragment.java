// Stand-in for the support library's android.support.v4.app.Fragment: the framework's
// android.app.Fragment, which does all the work.
package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;

public class Fragment extends android.app.Fragment {

    /** The support library's older name of getLayoutInflater(). */
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        return getLayoutInflater();
    }
}
