/*
 * Checks that PassportAdapter, given two contacts and a null second argument, lays out a row per
 * contact plus a trailing row that has no name field, by hosting the adapter in a RecyclerView
 * inside a bare Robolectric activity and reading the children once the main looper has run.
 */
package co.calvevio.parent.ui.passport;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.entity.SimContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassportAdapterTest {

    @Test
    public void theFooterFollowsEveryContact() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<SimContact> contacts = new ArrayList<>();
        for (String name : new String[]{"奶奶", "外公"}) {
            SimContact contact = new SimContact();
            // Id and name are set to the same string, so each of the two contacts is distinct.
            contact.setId(name);
            contact.setName(name);
            contacts.add(contact);
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new PassportAdapter(contacts, null));
        activity.setContentView(list);
        // Runs the pending work on the main looper so the layout pass happens and the list has
        // children to inspect.
        ShadowLooper.idleMainLooper();
        ViewGroup rows = (ViewGroup) list.getChildAt(0);
        assertEquals(3, rows.getChildCount());
        // The second contact's name field shows that contacts keep their list order.
        assertEquals("外公", ((TextView) rows.getChildAt(1).findViewById(R.id.nameText)).getText().toString());
        // A null from findViewById marks the third row as the footer, since it has no name field.
        assertEquals(null, rows.getChildAt(2).findViewById(R.id.nameText));
    }
}
