/*
 * Builds small form trees of sections and elements and checks how the library turns them into
 * rows, either through QuickFormHelper.init on a ListView the test owns or through
 * QRootElement.showActivity, which starts a QuickFormActivity. The helpers at the bottom build the
 * activity, lay views out, start the screens and look up row parts by library ids. The host field
 * is shared: show() and the screen tests reassign it, and started() reads the next intent started
 * from it, so a row click must follow the show() that built that row. Every screen is laid out
 * before getChildAt, because an AbsListView has no children until it is measured and laid out.
 */
package com.valratix.quickform;

import static com.valratix.quickform.FormTrees.rootOf;
import static com.valratix.quickform.FormTrees.sectionOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.valratix.quickform.activity.QWebActivity;
import com.valratix.quickform.activity.QuickFormActivity;
import com.valratix.quickform.element.QBooleanElement;
import com.valratix.quickform.element.QButtonElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QHypeLinkSegmentElement;
import com.valratix.quickform.element.QIntentElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QProgressElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.element.QSeekBarElement;
import com.valratix.quickform.element.QTabSegmentElement;
import com.valratix.quickform.element.QWebElement;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.lib.R;
import com.valratix.quickform.model.CommonIntentType;
import com.valratix.quickform.model.QAccessoryType;
import com.valratix.quickform.model.QFormType;
import com.valratix.quickform.model.WebOpenType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 1-6 of the form library: the model, showing it in a list, grid or own screen, and the row kinds. */
@RunWith(RobolectricTestRunner.class)
public class FormDisplayTest {

    /**
     * The activity whose started intents started() reads; it is replaced on every show() and in
     * the tests that open screens.
     */
    private Activity host;

    @Test
    public void modelMapsVisibleRowsAndFindsByKey() {
        // A two-argument label gets a title and a value. A one-argument label's argument also
        // serves as its key, as elementWithKey("deep") and the later getKey() of "y" show.
        QLabelElement a = new QLabelElement("A", "1");
        QLabelElement hidden = new QLabelElement("B", "2");
        hidden.setHidden(true);
        QLabelElement deep = new QLabelElement("deep");
        QLabelElement nested = new QLabelElement("nested");
        // Deep sits in nested's own section, so it is a row of the sub-screen and is never counted
        // among root's visible rows.
        nested.addSection(sectionOf(deep));
        QSection first = sectionOf(a, hidden, nested);
        first.setHeaderString("Head");
        first.setFooterString("Foot");
        first.setKey("first");
        // A hidden section adds no rows at all, header or element, even though its element is
        // visible.
        QSection skipped = sectionOf(new QLabelElement("H", ""));
        skipped.setHidden(true);
        QLabelElement c = new QLabelElement("C", "3");
        QRootElement root = new QRootElement();
        root.setSections(Arrays.asList(first, skipped, sectionOf(c)));

        // Rows: header, A, nested, footer, C.
        assertEquals(5, root.visibleNumberOfElements());
        // Index 0 is the synthetic header row of the first section. Hidden B adds nothing, so
        // index 1 is A and index 2 is nested.
        assertTrue(root.visibleElementOfIndex(0).isHeader());
        assertSame(nested, root.visibleElementOfIndex(2));
        assertTrue(root.visibleElementOfIndex(3).isFooter());
        assertSame(c, root.visibleElementOfIndex(4));
        // One past the last visible row gives null rather than an exception.
        assertNull(root.visibleElementOfIndex(5));
        assertEquals(4, root.visibleIndexOfElement(c));
        // A hidden element has no visible index, so -1 comes back instead of its place in the
        // section.
        assertEquals(-1, root.visibleIndexOfElement(hidden));
        // Key lookup goes into nested sub-sections, unlike the visible row mapping above.
        assertSame(deep, root.elementWithKey("deep"));
        assertSame(nested, root.rootWithKey("nested"));
        assertSame(first, root.sectionWithKey("first"));
        assertNull(root.elementWithKey("missing"));

        // After the three edits the first section holds x, y and hidden: x goes in at 0, y
        // replaces A (now at 1), and nested is removed. The visible rows become header 0, x 1, y 2
        // and footer 3.
        QLabelElement x = new QLabelElement("x");
        first.insertElement(x, 0);
        first.replaceElement(new QLabelElement("y"), 1);
        first.removeElement(nested);
        assertSame(x, root.visibleElementOfIndex(1));
        assertEquals("y", root.visibleElementOfIndex(2).getKey());
        assertTrue(root.visibleElementOfIndex(3).isFooter());
    }

    @Test
    public void listViewShowsRowsRefreshesAndFooterHasNoSeparator() {
        // The section holds a header, two rows and a footer, so the list shows 4 children once it
        // is laid out.
        QRootElement root = new QRootElement();
        QSection section = new QSection("Head");
        QLabelElement first = new QLabelElement("First", "1");
        QLabelElement second = new QLabelElement("Second", "2");
        section.addElement(first);
        section.addElement(second);
        section.setFooterString("Foot");
        root.addSection(section);
        ListView list = show(root);

        assertEquals(4, list.getChildCount());
        assertEquals("Head", text(list.getChildAt(0), R.id.label));
        assertEquals("First", text(list.getChildAt(1), R.id.label));
        assertEquals("1", text(list.getChildAt(1), R.id.value));
        assertEquals("Foot", text(list.getChildAt(3), R.id.label));
        // The header row is not enabled in the adapter, so it can't be clicked, while element rows
        // are.
        assertFalse(list.getAdapter().isEnabled(0));
        assertTrue(list.getAdapter().isEnabled(1));
        // The separator of a row with another row below it is visible and inset from the left. The
        // last element before the footer gets a full-width separator (margin 0), and the footer
        // has none.
        assertEquals(View.VISIBLE, separator(list.getChildAt(1)).getVisibility());
        assertTrue(margin(separator(list.getChildAt(1))) > 0);
        assertEquals(0, margin(separator(list.getChildAt(2))));
        assertEquals(View.GONE, separator(list.getChildAt(3)).getVisibility());

        first.setValue("changed");
        // Hiding Second makes First the last element of the section, so its separator loses its
        // inset after the refresh.
        second.setHidden(true);
        root.refreshListView();
        // layout() measures, lays out and drains the main looper, so the list builds its children
        // again from the adapter before they are read.
        layout(list);
        assertEquals(3, list.getChildCount());
        assertEquals("changed", text(list.getChildAt(1), R.id.value));
        assertEquals(0, margin(separator(list.getChildAt(1))));
        assertEquals(View.GONE, separator(list.getChildAt(2)).getVisibility());
    }

    @Test
    public void rootOpensItsOwnScreenAndNestedRootOpensSubScreen() {
        QLabelElement more = new QLabelElement("More", "");
        more.addSection(sectionOf(new QLabelElement("Inner", "x")));
        QRootElement root = rootOf(more, new QLabelElement("Leaf", ""));
        root.setTitle("Main");
        // showActivity needs a live activity to start the form screen from.
        host = Robolectric.buildActivity(Activity.class).setup().get();

        root.showActivity(host);
        // The started intent carries the root, and the new screen's action bar title is the root's
        // title.
        QuickFormActivity screen = startForm(shadowOf(host).getNextStartedActivity());
        AbsListView list = container(screen);
        assertEquals("Main", screen.getSupportActionBar().getTitle());
        assertEquals("More", text(list.getChildAt(0), R.id.label));
        // Leaf has no sections, so clicking it starts no screen.
        list.getChildAt(1).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // More has a section of its own, so clicking it opens a sub-screen titled with More's
        // title and listing that section's rows.
        list.getChildAt(0).performClick();
        QuickFormActivity sub = startForm(shadowOf(screen).getNextStartedActivity());
        assertEquals("More", sub.getSupportActionBar().getTitle());
        assertEquals("Inner", text(container(sub).getChildAt(0), R.id.label));
    }

    @Test
    public void gridRootShowsSquareCellsWithoutSeparatorOrAccessory() {
        QLabelElement third = new QLabelElement("Cam 3", "");
        third.setAccessoryType(QAccessoryType.AccessoryCheckmark);
        QRootElement root = rootOf(new QLabelElement("Cam 1", ""), new QLabelElement("Cam 2", ""), third);
        root.setFormType(QFormType.Grid);
        // Two columns put three cells into two rows, so the third cell sits alone in the second
        // row.
        root.setColNum(2);
        host = Robolectric.buildActivity(Activity.class).setup().get();

        root.showActivity(host);
        GridView grid = (GridView) container(startForm(shadowOf(host).getNextStartedActivity()));
        layout(grid);
        assertEquals(2, grid.getNumColumns());
        assertEquals(3, grid.getChildCount());
        View cell = grid.getChildAt(2);
        assertEquals("Cam 3", text(cell, R.id.label));
        // Grid cells are square: their height is set equal to their width.
        assertEquals(cell.getWidth(), cell.getHeight());
        assertEquals(View.GONE, separator(cell).getVisibility());
        // The grid cell hides the accessory even though the checkmark type is set, and it hides
        // the value view while the value is empty.
        assertEquals(View.GONE, cell.findViewById(R.id.qf_accessoryIconId).getVisibility());
        assertEquals(View.GONE, cell.findViewById(R.id.value).getVisibility());

        third.setValue("on"); // the cell shown again for a value
        // refreshView updates the same cell view in place, so the cell taken earlier now shows the
        // value.
        third.refreshView();
        assertEquals(View.VISIBLE, cell.findViewById(R.id.value).getVisibility());
    }

    @Test
    public void labelRowsShowAccessoryAndTrailingButton() {
        QLabelElement checked = new QLabelElement("Checked", "on");
        checked.setAccessoryType(QAccessoryType.AccessoryCheckmark);
        QLabelElement acting = new QLabelElement("Acting", "");
        List<QElement> done = new ArrayList<>();
        acting.setAction((element, item) -> done.add(element));
        QLabelElement code = new QLabelElement("Code", "1234");
        code.setButtonText("Send");
        code.setButtonDisableText("Wait");
        code.setButtonAction((element, item) -> done.add(element));
        ListView list = show(rootOf(checked, acting, code));

        // The checkmark type shows the checkmark drawable. A row with an action and no accessory
        // type shows the disclosure drawable instead.
        assertEquals(R.drawable.qf_accessory_checkmark, accessoryRes(list.getChildAt(0)));
        assertEquals(R.drawable.qf_accessory_disclosure, accessoryRes(list.getChildAt(1)));
        // A row with a trailing button hides its accessory icon.
        assertEquals(View.GONE, accessory(list.getChildAt(2)).getVisibility());
        list.getChildAt(1).performClick();
        Button button = list.getChildAt(2).findViewById(R.id.button);
        assertEquals("Send", button.getText().toString());
        button.performClick();
        // The row click ran acting's action and the button click ran code's button action, in that
        // order. Clicking the Code row itself is never tested.
        assertEquals(Arrays.asList(acting, code), done);

        // With the disable flag set, refreshView swaps the button to its disable text and turns it
        // off. The same Button reference is read because the row view is updated in place.
        code.setButtonDisable(true);
        code.refreshView();
        assertEquals("Wait", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void buttonRowShowsValueAndSwitchRowWritesValue() {
        QButtonElement save = new QButtonElement("Save");
        save.setValue("Saved at 10:00");
        List<QElement> done = new ArrayList<>();
        save.setAction((element, item) -> done.add(element));
        QBooleanElement push = new QBooleanElement("Push", false);
        push.setLabels(new String[] {"Off", "On"});
        ListView list = show(rootOf(save, push));

        View saveRow = list.getChildAt(0);
        // A button row puts its value in the label slot and its title on the button.
        assertEquals("Saved at 10:00", text(saveRow, R.id.label));
        Button button = saveRow.findViewById(R.id.button);
        assertEquals("Save", button.getText().toString());
        button.performClick();
        assertEquals(Arrays.asList(save), done);

        // The switch is searched for because its place in the row's view tree is not fixed by an
        // id here.
        Switch toggle = find(list.getChildAt(1), Switch.class);
        assertFalse(toggle.isChecked());
        // The labels array is read as {off, on}, so index 1 becomes the switch's on text.
        assertEquals("On", toggle.getTextOn().toString());
        // Clicking the switch writes the new checked state back into the element as a Boolean.
        toggle.performClick();
        assertEquals(Boolean.TRUE, push.getValue());
    }

    @Test
    public void barAndSegmentRowsShowAndWriteValues() {
        // The constructors take the title, then the current value, then the maximum: 50 of 200 and
        // 30 of 60.
        QProgressElement upload = new QProgressElement("Upload", 50, 200);
        QSeekBarElement volume = new QSeekBarElement("Volume", 30, 60);
        // The tab row starts on index 0. The null argument is passed as it stands.
        QTabSegmentElement period = new QTabSegmentElement(new String[] {"Day", "Week"}, null, 0);
        QHypeLinkSegmentElement links = new QHypeLinkSegmentElement(new String[] {"Terms", "Privacy"});
        List<Object> done = new ArrayList<>();
        period.setAction((element, item) -> done.add(element.getValue()));
        links.setAction((element, item) -> done.add(element.getValue()));
        ListView list = show(rootOf(upload, volume, period, links));

        ProgressBar bar = list.getChildAt(0).findViewById(R.id.progressBar);
        assertEquals(200, bar.getMax());
        assertEquals(50, bar.getProgress());
        SeekBar seek = list.getChildAt(1).findViewById(R.id.bar);
        assertEquals(60, seek.getMax());
        assertEquals(30, seek.getProgress());
        // A tap at the far right of the bar moves the progress to its maximum, 60, and the element
        // keeps that value.
        tapAtRightEnd(seek);
        assertEquals(60, volume.getValue());

        ViewGroup tabs = list.getChildAt(2).findViewById(R.id.segment);
        // The first click on tab 1 changes the value from 0 to 1 and runs the action. The second
        // click picks the tab already chosen and runs nothing.
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(1).performClick();
        ViewGroup linkRow = list.getChildAt(3).findViewById(R.id.segment);
        assertEquals("Privacy", ((TextView) linkRow.getChildAt(1)).getText().toString());
        // A link row runs its action on every click, so these two clicks add 1 twice.
        linkRow.getChildAt(1).performClick();
        linkRow.getChildAt(1).performClick();
        // A tab runs its action once; a link runs it again when picked again.
        assertEquals(Arrays.asList(1, 1, 1), done);
        assertEquals(1, period.getValue());
    }

    @Test
    public void webAndIntentRowsStartTheirScreens() {
        // A Url web row loads the address itself, while an Html row loads the string as page data.
        QWebElement help = new QWebElement("Help", "http://example.com/help", WebOpenType.Url);
        QWebElement about = new QWebElement("About", "<b>About</b>", WebOpenType.Html);
        QIntentElement dial = new QIntentElement("Call", CommonIntentType.Tel, "10086");
        QIntentElement sms = new QIntentElement("Text", CommonIntentType.Message, "10086");
        sms.setSubInfo("hello");
        QIntentElement mail = new QIntentElement("Mail", CommonIntentType.Mail, "a@b.c");
        mail.setSubInfo("subject");
        mail.setSubInfo2("body");
        ListView list = show(rootOf(help, about, dial, sms, mail));

        // openWeb checks that the row starts QWebActivity titled with the row's title, then
        // returns the page's WebView.
        WebView page = openWeb(list.getChildAt(0), "Help");
        assertEquals("http://example.com/help", shadowOf(page).getLastLoadedUrl());
        page = openWeb(list.getChildAt(1), "About");
        assertEquals("<b>About</b>", shadowOf(page).getLastLoadDataWithBaseURL().data);

        // Tel rows start ACTION_DIAL with a tel: URI built from the number.
        Intent call = started(list.getChildAt(2));
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        // Message rows build an smsto: URI and pass subInfo as the sms_body extra.
        Intent text = started(list.getChildAt(3));
        assertEquals("smsto:10086", text.getDataString());
        assertEquals("hello", text.getStringExtra("sms_body"));
        // Mail rows start ACTION_SENDTO on a mailto: URI, with subInfo as the subject and subInfo2
        // as the body.
        Intent email = started(list.getChildAt(4));
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:a@b.c", email.getDataString());
        assertEquals("subject", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("body", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---- helpers ----

    /** Shows the root in a caller's own ListView, laid out. */
    private ListView show(QRootElement root) {
        // A fresh host is built on each call, so started() and the row clicks refer to this list's
        // activity.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        host.setContentView(list);
        new QuickFormHelper().init(host, list, root);
        layout(list);
        return list;
    }

    private static void layout(View view) {
        // The exact 480 by 1600 size is tall enough that every row in these tests becomes a child
        // view, so getChildAt reaches each one.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        // Idling the main looper runs work posted during layout, such as adapter-driven rebuilds.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A device always lists the caller's own task; QBaseActivity reads it. */
    private static QuickFormActivity startForm(Intent intent) {
        // The fake task list must be in place before setup() runs the activity's lifecycle.
        giveTask();
        // The form screen is built from the intent the host started, so it sees the root packed
        // into that intent.
        QuickFormActivity screen = Robolectric.buildActivity(QuickFormActivity.class, intent).setup().get();
        layout(container(screen));
        return screen;
    }

    private static void giveTask() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A single RunningTaskInfo with default fields replaces whatever task list the shadow
        // held.
        shadowOf(manager).setTasks(Collections.singletonList(new ActivityManager.RunningTaskInfo()));
    }

    private static AbsListView container(Activity screen) {
        // R.id.container is a ListView or a GridView depending on the root's form type, so callers
        // cast as needed.
        return screen.findViewById(R.id.container);
    }

    private Intent started(View row) {
        // The row must start its screen synchronously on click. If it starts nothing, the intent
        // returned is null.
        row.performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    private WebView openWeb(View row, String title) {
        Intent intent = started(row);
        assertEquals(QWebActivity.class.getName(), intent.getComponent().getClassName());
        // As with the form screen, the task list is given before the web screen's lifecycle runs.
        giveTask();
        QWebActivity web = Robolectric.buildActivity(QWebActivity.class, intent).setup().get();
        assertEquals(title, web.getSupportActionBar().getTitle());
        // The WebView is taken as the first child of the content frame, so the web screen must set
        // it directly as its content view.
        return (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void tapAtRightEnd(SeekBar seek) {
        // One pixel inside the right edge and halfway down keeps the touch on the bar itself.
        float x = seek.getWidth() - 1, y = seek.getHeight() / 2f;
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN followed by an UP 10 ms later is a full tap, so the bar moves its thumb and
        // reports the change.
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View separator(View row) {
        return row.findViewById(R.id.qf_separatorId);
    }

    private static int margin(View separator) {
        // The cast assumes the separator's parent is a FrameLayout; any other layout params would
        // throw a ClassCastException.
        return ((FrameLayout.LayoutParams) separator.getLayoutParams()).leftMargin;
    }

    private static ImageView accessory(View row) {
        return row.findViewById(R.id.qf_accessoryIconId);
    }

    private static int accessoryRes(View row) {
        // The icon must be visible before its drawable is read, so a hidden icon fails here rather
        // than returning a stale id.
        assertEquals(View.VISIBLE, accessory(row).getVisibility());
        // The shadow records which resource a drawable was created from, so the test can compare
        // it to R.drawable ids.
        return shadowOf(accessory(row).getDrawable()).getCreatedFromResId();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search in pre-order: the view itself is checked first, then each child
        // subtree in order, and the first match wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // No view of that type in the tree gives null.
        return null;
    }
}
