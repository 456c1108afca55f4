/*
 * Binds template message rows, and rebinds them the way a recycling chat list does, to check what
 * each row shows. Each row is built by reflection from the adapter's own holder class, with a
 * fresh plain view put into each View field. bindView is then called on it, and a second helper
 * reads those fields back by name. Messages are anonymous TemplateMessage subclasses that return a
 * fixed template id, parsed template, layout and raw payload. The last test counts "pool-" threads
 * to check that adapters made again share their image-loading threads.
 */
package com.alibaba.mobileim.kit.template;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.HImageTextMsg;
import com.alibaba.mobileim.gingko.model.message.template.MultiTextImageMsg;
import com.alibaba.mobileim.gingko.model.message.template.SubItem;
import com.alibaba.mobileim.gingko.model.message.template.VImageTextMsg;
import com.alibaba.mobileim.kit.contact.ContactHeadLoader;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.LoginPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Template message rows bound and rebound as a chat list recycles them. */
@RunWith(RobolectricTestRunner.class)
public class TemplateAdaptersTest {
    /**
     * Each test method runs on a new instance, so the messages list starts empty for every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<YWMessage> messages = new ArrayList<YWMessage>();
    private final ContactHeadLoader heads = new ContactHeadLoader();

    /**
     * Builds a message whose template id, parsed template, layout and raw payload are fixed by
     * overriding the getters; only the author goes through a real setter.
     */
    private static TemplateMessage message(final int tmpid, final BaseTemplateMsg template, final String layout,
                                           String author, final String tmp) {
        TemplateMessage message = new TemplateMessage() {
            public int getTmpid() { return tmpid; }
            public BaseTemplateMsg getTemplateMsg() { return template; }
            public String getLayout() { return layout; }
            public Object getTmp() { return tmp; }
        };
        message.setAuthorUserId(author);
        return message;
    }

    /** A row in place of createView's, whose layout is the SDK's: a new view for each view of the holder. */
    private View row(Object adapter, String holder) throws Exception {
        // Loads the holder class by name from this package and takes its first declared
        // constructor, so each holder is expected to declare exactly one constructor.
        Constructor<?> make = Class.forName(getClass().getPackage().getName() + "." + holder).getDeclaredConstructors()[0];
        make.setAccessible(true);
        // A constructor with no parameters belongs to a static nested holder. Otherwise the holder
        // is an inner class, and the adapter is passed as its enclosing instance.
        Object tag = make.getParameterCount() == 0 ? make.newInstance() : make.newInstance(adapter);
        // Walks up through the holder's superclasses, so View fields declared in a base holder are
        // filled too.
        for (Class<?> c = tag.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (View.class.isAssignableFrom(f.getType())) {
                    // Each View field gets a new instance of its own declared type. That type must
                    // be a concrete view class with a public constructor taking a Context.
                    View v = (View) f.getType().getConstructor(Context.class).newInstance(context);
                    // A new View has no layout params, so bind code that reads them would get null
                    // without this line.
                    v.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                    f.setAccessible(true);
                    f.set(tag, v);
                }
            }
        }
        // The row itself is a bare View; bind code reaches its child views only through the tag,
        // as with a holder set by createView.
        View row = new View(context);
        row.setTag(tag);
        return row;
    }

    private <T> T view(View row, String name) throws Exception {
        // Looks up the field by name from the tag's class upward and returns the first match. The
        // type T is chosen by the caller at each call site.
        for (Class<?> c = row.getTag().getClass(); ; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return (T) f.get(row.getTag());
                }
            }
        }
    }

    /**
     * An item whose only content is its attr string; the tests below use "S" to turn
     * strike-through on and an empty string to turn it off.
     */
    private static SubItem strike(final String attr) {
        return new SubItem() {
            public String getAttr() { return attr; }
        };
    }

    @Test
    public void strikeThroughFollowsEachItemAndKeepsTheOtherPaintFlags() {
        TextView text = new TextView(context);
        int flags = text.getPaintFlags();
        TemplateTextViewManager manager = new TemplateTextViewManager(context, messages, null, null, null);
        manager.applyItemStyle(strike("S"), text);
        // The original flags are ORed with the strike flag, so the assert shows that
        // applyItemStyle adds one bit and keeps the rest.
        assertEquals(flags | Paint.STRIKE_THRU_TEXT_FLAG, text.getPaintFlags());
        manager.applyItemStyle(strike(""), text);
        // Clearing the style has to give back exactly the starting flags, not just the flags with
        // the strike bit cleared.
        assertEquals(flags, text.getPaintFlags());
    }

    @Test
    public void textTemplateShowsItsTextAndSender() throws Exception {
        // For this template id, the text and sender come from the raw JSON payload, since no
        // parsed template is given.
        messages.add(message(20003, null, null, "T101", "{\"text\":\"明天带水杯\",\"from\":\"王老师\"}"));
        TemplateTextViewManager manager = new TemplateTextViewManager(context, messages, null, null, null);
        View row = row(manager, "TemplateTextViewManager$TextViewHolder");
        manager.bindView(row, 0, 1, heads);
        assertEquals("明天带水杯", this.<TextView>view(row, "contentText").getText().toString());
        assertEquals("王老师", this.<TextView>view(row, "rightName").getText().toString());
    }

    @Test
    public void sideRowRecycledForAnAuthorNotShownHidesTheLastAuthorsName() throws Exception {
        // Both messages use the same template id and layout and differ only in their authors, so
        // any change in the row comes from the author alone.
        messages.add(message(20003, null, "side", "shop:alice", "{}"));
        messages.add(message(20003, null, "side", "bob", "{}"));
        TemplateTextViewManager manager = new TemplateTextViewManager(context, messages, null, null, null);
        View row = row(manager, "TemplateTextViewManager$TextViewHolder");
        manager.bindView(row, 0, 0, heads);
        assertEquals(View.VISIBLE, this.<View>view(row, "leftFrom").getVisibility());
        // The row that showed the first author's name is rebound for the second author, and the
        // name view must be hidden again, not left showing the earlier author.
        manager.bindView(row, 1, 0, heads);
        assertEquals(View.GONE, this.<View>view(row, "leftFrom").getVisibility());
    }

    @Test
    public void autoReplyRowRecycledForOwnMessageHidesTheOtherSendersNameAndHead() throws Exception {
        // Sets the logged-in user, so the message below authored by "P1001" counts as the user's
        // own message.
        LoginPrefs.setLoginUserId("P1001");
        messages.add(message(20013, null, "side", "shop:alice", null));
        messages.add(message(20013, null, null, "P1001", null));
        CloudAutoReplyAdapter adapter = new CloudAutoReplyAdapter(context, messages, null, null, null, null);
        View row = row(adapter, "CloudAutoReplyAdapter$ViewHolder");
        adapter.bindView(row, 0, heads);
        assertEquals(View.VISIBLE, this.<View>view(row, "leftName").getVisibility());
        // Rebinding the row used for another sender's message must hide both that sender's name
        // and head.
        adapter.bindView(row, 1, heads);
        assertEquals(View.GONE, this.<View>view(row, "leftName").getVisibility());
        assertEquals(View.GONE, this.<View>view(row, "leftHead").getVisibility());
    }

    @Test
    public void ownUnsentAutoReplyPutsItselfOnTheSendStateView() throws Exception {
        LoginPrefs.setLoginUserId("P1001");
        TemplateMessage unsent = message(20013, null, null, "P1001", null);
        // The init send state marks the message as not yet sent.
        unsent.setHasSend(YWMessageType.SendState.init);
        messages.add(unsent);
        CloudAutoReplyAdapter adapter = new CloudAutoReplyAdapter(context, messages, null, null, null, null);
        View row = row(adapter, "CloudAutoReplyAdapter$ViewHolder");
        adapter.bindView(row, 0, heads);
        View sendState = view(row, "sendStateView");
        assertEquals(View.VISIBLE, sendState.getVisibility());
        // The send state view's tag must be this exact message object, so whatever handles that
        // view acts on the unsent message.
        assertSame(unsent, sendState.getTag());
    }

    /**
     * Binds one card message at position 0 through TemplateMessageAdapter2 and returns the filled
     * row.
     */
    private View bindCard(int tmpid, BaseTemplateMsg card) throws Exception {
        messages.add(message(tmpid, card, null, "T101", null));
        TemplateMessageAdapter2 adapter = new TemplateMessageAdapter2(context, messages, null, null, null, null);
        View row = row(adapter, "TemplateMessageAdapter2$ViewHolder");
        adapter.bindView(row, 0, heads);
        return row;
    }

    @Test
    public void verticalCardWithoutImageShowsNoImage() throws Exception {
        View row = bindCard(20011, new VImageTextMsg());
        assertEquals(View.VISIBLE, this.<View>view(row, "verticalMsg").getVisibility());
        assertEquals(View.GONE, this.<View>view(row, "shareImg").getVisibility());
    }

    @Test
    public void mixedCardWhoseHeaderHasNoImageShowsNoHeaderImage() throws Exception {
        // The header has no image and the info array is empty, so only the header image view's
        // visibility is checked.
        View row = bindCard(20012, new MultiTextImageMsg() {
            public VImageTextMsg getHeader() { return new VImageTextMsg(); }
            public HImageTextMsg[] getInfo() { return new HImageTextMsg[0]; }
        });
        assertEquals(View.GONE, this.<View>view(row, "flowShareImg").getVisibility());
    }

    @Test
    public void mixedCardWithoutInfoShowsItsHeaderAlone() throws Exception {
        // getInfo is not overridden here, so the card's info keeps whatever the MultiTextImageMsg
        // base gives. The assert below expects no child item rows from it.
        View row = bindCard(20012, new MultiTextImageMsg() {
            public VImageTextMsg getHeader() {
                return new VImageTextMsg() {
                    public SubItem getImage() { return new SubItem(); }
                };
            }
        });
        assertEquals(View.VISIBLE, this.<View>view(row, "flowMsg").getVisibility());
        assertEquals(0, this.<ViewGroup>view(row, "childItemRoot").getChildCount());
    }

    /**
     * Counts live threads whose names start with "pool-", the prefix Executors' default thread
     * factory gives to threads it creates.
     */
    private static int poolThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            n += t.getName().startsWith("pool-") ? 1 : 0;
        }
        return n;
    }

    /** Opens a chat screen four times, each showing an image, and counts the threads it leaves. */
    private int threadsLeftByFourChats(Class<?> type) throws Exception {
        // The count is taken before and after the loop, so threads left by earlier tests are not
        // counted.
        int before = poolThreads();
        // loadImage is private, so it is found by reflection on the exact class given and made
        // accessible.
        Method load = type.getDeclaredMethod("loadImage", WXNetworkImageView.class, String.class);
        load.setAccessible(true);
        for (int i = 0; i < 4; i++) {
            // The two adapters have different constructors, five and six arguments, so each one is
            // built explicitly.
            Object adapter = type == TemplateMessageAdapter.class
                    ? new TemplateMessageAdapter(context, messages, null, null, null)
                    : new TemplateMessageAdapter2(context, messages, null, null, null, null);
            // The file does not exist, so no image is cached and every call needs the background
            // loader.
            load.invoke(adapter, new WXNetworkImageView(context), "file:///none.png");
        }
        return poolThreads() - before;
    }

    @Test
    public void chatScreensOpenedAgainShareTheImageThreads() throws Exception {
        // No picture is made from the missing file, so none is cached and each load goes to a queue.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Four screens leaving at most two new threads means the adapters do not start a new pool
        // for each screen.
        assertTrue(threadsLeftByFourChats(TemplateMessageAdapter.class) <= 2);
        assertTrue(threadsLeftByFourChats(TemplateMessageAdapter2.class) <= 2);
    }
}
