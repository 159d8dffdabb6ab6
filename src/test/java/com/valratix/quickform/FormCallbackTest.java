/*
 * Checks the form library's element callbacks and helpers by rendering QRootElement trees. show()
 * puts a root into a ListView of a real Robolectric activity through QuickFormHelper.init. The
 * tests then type into, click and long-click rows, and compare what the callbacks appended to the
 * shared calls list. Other tests cover describer text, root appearance, the static image loader
 * and activity helper in QuickFormHelper, building a tree from nested maps with QRootBuilder,
 * binding it to plain maps, and the home item of a QuickFormActivity started from a parcelled
 * intent. Tests that replace a static hook restore it in finally.
 */
package com.valratix.quickform;

import static com.valratix.quickform.FormTrees.rootOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.valratix.quickform.activity.IActivityHelper;
import com.valratix.quickform.activity.QuickFormActivity;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.helper.DensityUtil;
import com.valratix.quickform.helper.IImageLoader;
import com.valratix.quickform.helper.IQValueWrapper;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.QRootBuilder;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.lib.R;
import com.valratix.quickform.lib.SimpleLongClickAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** Jobs 13-18 of the form library: callbacks, describers, appearance, images, building, activity helper. */
@RunWith(RobolectricTestRunner.class)
public class FormCallbackTest {

    /**
     * Callback records in the order they fire. Each record encodes which callback ran and with
     * which arguments, and each test compares the whole list.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void typingNotifiesTheElementsObserverElseTheRoots() {
        QEntryElement name = new QEntryElement("Name", "");
        // Name has its own observer and City has none, so typing in City falls back to the root's
        // observer.
        name.setValueObserver(e -> calls.add("own " + e.getValue()));
        QEntryElement city = new QEntryElement("City", "");
        QRootElement root = rootOf(name, city);
        root.setValueObserver(e -> calls.add("root " + e.getValue()));
        ListView list = show(root);

        type(list.getChildAt(0), "Ann");
        type(list.getChildAt(1), "Oslo");
        assertEquals(Arrays.asList("own Ann", "root Oslo"), calls);
    }

    @Test
    public void rowTapAndButtonsRunTheirOwnActionElseTheRoots() {
        QLabelElement open = new QLabelElement("Open", "");
        // Records the title and whether the view item passed to the action is the element's own;
        // for Open this gives "tap Opentrue".
        open.setAction((e, item) -> calls.add("tap " + title(e) + (item == open.getViewItem())));
        QEntryElement phone = new QEntryElement("Phone", "");
        phone.setButtonText("Call");
        // Phone has its own button action. Code has button text but no action, so its button runs
        // the root's action.
        phone.setButtonAction((e, item) -> calls.add("own button " + title(e)));
        QEntryElement code = new QEntryElement("Code", "");
        code.setButtonText("Send");
        QRootElement root = rootOf(open, phone, code);
        root.setButtonAction((e, item) -> calls.add("root button " + title(e)));
        ListView list = show(root);

        list.getChildAt(0).performClick();
        list.getChildAt(1).findViewById(R.id.button).performClick();
        list.getChildAt(2).findViewById(R.id.button).performClick();
        assertEquals(Arrays.asList("tap Opentrue", "own button Phone", "root button Code"), calls);
    }

    @Test
    public void longPressListReportsElementRowAndPickedIndex() {
        QLabelElement photo = new QLabelElement("Photo", "");
        // The picked index arrives as which, so picking Delete at index 1 records "Phototrue1".
        photo.setLongClickAction(new SimpleLongClickAction(new String[] {"Copy", "Delete"},
                (e, item, which) -> calls.add(title(e) + (item == photo.getViewItem()) + which)));
        View row = show(rootOf(photo)).getChildAt(0);

        // performLongClick returns true only when a listener handled the press, which here opens
        // the item dialog.
        assertTrue(row.performLongClick());
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Delete", dialog.getItems()[1].toString());
        dialog.clickOnItem(1);
        assertEquals(Collections.singletonList("Phototrue1"), calls);
    }

    @Test
    public void describerTextIsShownAndNullShowsEmpty() {
        QLabelElement speed = new QLabelElement("Speed", null);
        // The describer turns the value 3 into "3 km/h". The element with a null value and no
        // describer shows an empty string.
        speed.setValue(3);
        speed.setDescriber(new IQValueWrapper() {
            @Override
            public String describe(Object value) {
                return value + " km/h";
            }

            @Override
            public Object evaluate(String text) {
                return text;
            }
        });
        QLabelElement empty = new QLabelElement("Empty", null);
        ListView list = show(rootOf(speed, empty));

        assertEquals("3 km/h", text(list.getChildAt(0), R.id.value));
        assertEquals("", text(list.getChildAt(1), R.id.value));
    }

    @Test
    public void rootAppearanceShowsOnItsRowsOnly() {
        QRootElement themed = rootOf(new QLabelElement("A", ""), new QLabelElement("B", ""));
        QAppearance look = themed.getAppearance();
        look.setBackground(R.color.qf_accent);
        // An inset of 0 replaces the default separator margin, but only for this root's rows.
        look.setSeparatorInset(0);
        View row = show(themed).getChildAt(0);
        // host is the activity from the latest show(), so the colour resolves against it.
        assertEquals(host.getColor(R.color.qf_accent), ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(0, separatorMargin(row));

        View plain = show(rootOf(new QLabelElement("C", ""), new QLabelElement("D", ""))).getChildAt(0);
        assertFalse(plain.getBackground() instanceof ColorDrawable);
        // An untouched root keeps the default 15 dp separator margin, converted to pixels for the
        // host's display density.
        assertEquals((int) DensityUtil.applyDimensionDp(host, 15), separatorMargin(plain));
    }

    @Test
    public void installedImageLoaderLoadsLabelImages() {
        // The loader is a static hook, so the previous one is saved here and put back in finally.
        IImageLoader previous = QuickFormHelper.getiImageLoader();
        // The test loader records the title and image name, and tags the view with the name so the
        // icon can be identified.
        QuickFormHelper.setiImageLoader((e, view, image) -> {
            calls.add(title(e) + ":" + image);
            view.setContentDescription(image);
        });
        try {
            QLabelElement flag = new QLabelElement("Flag", "");
            flag.setImageName("flag_red");
            ListView list = show(rootOf(flag, new QLabelElement("Plain", "")));

            // Compared as a set, so repeated loads for the Flag row pass, but any call for another
            // row fails.
            assertEquals(Collections.singleton("Flag:flag_red"), new HashSet<>(calls));
            View icon = list.getChildAt(0).findViewById(R.id.qf_iconId);
            assertEquals(View.VISIBLE, icon.getVisibility());
            assertEquals("flag_red", icon.getContentDescription());
            // A label without an image name never reaches the loader, and its icon stays gone.
            assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.qf_iconId).getVisibility());
        } finally {
            QuickFormHelper.setiImageLoader(previous);
        }
    }

    @Test
    public void builderAndBindingSetTheFieldsThatTheTreeAndTheBindStringsName() {
        Map<String, Object> host = map("type", QLabelElement.class.getName(), "title", "Host", "key", "host", "value", "Ana Silva");
        // iterate:people repeats the elementTemplate once per item of the bound people list. The
        // template's bind string maps name to title and contact.phone to value.
        Map<String, Object> guests = map("bind", "iterate:people", "elementTemplate",
                map("type", QEntryElement.class.getName(), "bind", "title:name,value:contact.phone", "placeholder", "Phone"));
        QRootElement root = new QRootBuilder().buildWithObject(
                map("title", "Guest list", "sections", new Object[] {map("elements", new Object[] {host}), guests}));
        // Static elements come straight from the map, with host's title, key and value as given.
        assertEquals("Guest list", root.getTitle());
        assertEquals("Host Ana Silva", title(root.elementWithKey("host")) + " " + root.elementWithKey("host").getValue());

        List<Object> people = Arrays.asList(person("Bo", "555-0101"), person("Cy", "555-0102"), person("Di", "555-0103"));
        // Binding fills the second section with three entries, each keeping the template's
        // placeholder.
        root.bindToObject(map("people", people));
        List<String> rows = new ArrayList<>();
        for (QElement element : root.getSections().get(1).getElements()) {
            rows.add(title(element) + " " + element.getValue() + " " + ((QEntryElement) element).getPlaceholder());
        }
        assertEquals(Arrays.asList("Bo 555-0101 Phone", "Cy 555-0102 Phone", "Di 555-0103 Phone"), rows);
        // Four rows: the host plus the three bound guests.
        assertEquals(4, show(root).getCount());

        QElement cy = root.getSections().get(1).getElements().get(1);
        cy.setValue("555-0199");
        // The new value follows the contact.phone path into the nested map of the second person.
        cy.fetchValueUsingBindingsIntoObject(people.get(1)); // the bind strings read back
        assertEquals(person("Cy", "555-0199"), people.get(1));
    }

    private static Map<String, Object> person(String name, String phone) {
        // A person as nested maps matching the name and contact.phone paths; map equality lets the
        // read-back person be compared by content.
        return map("name", name, "contact", map("phone", phone));
    }

    @Test
    public void homeFinishesThroughTheInstalledActivityHelper() {
        // With the default helper installed, the home item finishes the form.
        QuickFormActivity form = startForm(rootOf(new QLabelElement("A", "")));
        shadowOf(form).clickMenuItem(android.R.id.home);
        assertTrue(form.isFinishing());

        QuickFormActivity other = startForm(rootOf(new QLabelElement("B", "")));
        // The activity helper is also a static hook, saved here and restored in finally.
        IActivityHelper previous = QuickFormHelper.getActivityHelper();
        QuickFormHelper.setActivityHelper(new IActivityHelper() {
            @Override
            public void onCreate(SherlockFragmentActivity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onResume(SherlockFragmentActivity activity) {
            }

            @Override
            public boolean onOptionsItemSelected(SherlockFragmentActivity activity, MenuItem item) {
                // Records whether the helper got the second form and the home item id. After it
                // returns true, the test checks that the form stays open.
                calls.add((activity == other) + " " + (item.getItemId() == android.R.id.home));
                return true;
            }

            @Override
            public boolean onKeyDown(SherlockFragmentActivity activity, int keyCode, KeyEvent event) {
                return false;
            }
        });
        try {
            shadowOf(other).clickMenuItem(android.R.id.home);
            assertEquals(Collections.singletonList("true true"), calls);
            assertFalse(other.isFinishing());
        } finally {
            QuickFormHelper.setActivityHelper(previous);
        }
    }

    // ---- helpers ----

    private Activity host;

    /** Shows the root in a 320x400 ListView of a real window, in touch mode as on a phone. */
    private ListView show(QRootElement root) {
        new Instrumentation().setInTouchMode(true);
        // Each call builds a new host activity and stores it in host, which the tests use to
        // resolve colours and dimensions.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        // A fixed 320x400 size gives the list room to lay out its rows. The looper idle after init
        // lets layout create them before getChildAt is used.
        host.setContentView(list, new ViewGroup.LayoutParams(320, 400));
        new QuickFormHelper().init(host, list, root);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private QuickFormActivity startForm(QRootElement root) {
        // The host starts the form through the root, and the started intent is captured rather
        // than delivered.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        root.showActivity(host);
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 2; // the form over its host
        // Makes ActivityManager report a single task of two activities before the form is built.
        shadowOf(manager).setTasks(Collections.singletonList(task));
        Intent intent = relayed(shadowOf(host).getNextStartedActivity());
        // The form is built from the relayed copy, so it works on copies of the elements, not the
        // test's objects.
        return Robolectric.buildActivity(QuickFormActivity.class, intent).setup().get();
    }

    /** An intent as it arrives in another activity: parcelled, so its elements are copies. */
    private static Intent relayed(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel is rewound before reading; otherwise createFromParcel would start past the
        // written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Sets the class loader used when the extras are read, so classes inside them can be
        // found.
        copy.setExtrasClassLoader(FormCallbackTest.class.getClassLoader());
        return copy;
    }

    private static void type(View row, String text) {
        EditText field = row.findViewById(R.id.textValue);
        // Focus comes first so the text change reaches the element as typing into the focused
        // field would.
        field.requestFocus();
        field.setText(text);
    }

    private static HashMap<String, Object> map(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        // Arguments alternate key and value, and keys must be strings. An odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String title(QElement element) {
        return ((QRootElement) element).getTitle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int separatorMargin(View row) {
        // Reads the left margin of the row's separator, whose parent is a FrameLayout; this is the
        // separator inset in pixels.
        return ((FrameLayout.LayoutParams) row.findViewById(R.id.qf_separatorId).getLayoutParams()).leftMargin;
    }
}
