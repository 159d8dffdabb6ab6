/*
 * Drives the input rows the way a user would and checks what lands in the elements: typed entries,
 * the multi-line editor screen, the action-list dialog, the wheel and date-time pickers, the
 * select sections and the radio choice screen. show() places rows in a ListView the test owns, in
 * touch mode. startForm() opens QuickFormActivity from the intent the host starts for a result.
 * Every intent passed between activities goes through relayed(), so each screen works on parcelled
 * copies of the elements; results are handed back with receiveResult and then read from the form
 * screen's adapter, not from the test's own element objects. Dialog tests click a row, take the
 * latest AlertDialog, set its wheels and press a button.
 */
package com.valratix.quickform;

import static com.valratix.quickform.FormTrees.rootOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valratix.quickform.activity.QMultilineActivity;
import com.valratix.quickform.activity.QuickFormActivity;
import com.valratix.quickform.element.QActionElement;
import com.valratix.quickform.element.QDateTimePickerElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QMultilineElement;
import com.valratix.quickform.element.QPickerElement;
import com.valratix.quickform.element.QRadioElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.element.QSelectSection;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.lib.R;
import com.valratix.quickform.model.DateTimeWheelPanType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import antistatic.spinnerwheel.AbstractWheel;

/** Jobs 7-10 of the form library: text entry, the multi-line editor, the pickers and the choice lists. */
@RunWith(RobolectricTestRunner.class)
public class FormInputTest {

    /**
     * Set by show() and startForm(). The multi-line test also uses it as the context for a
     * hand-built intent, so show() must run before that.
     */
    private Activity host;

    @Test
    public void typingFillsEntryAndImeNextFocusesTheNextEntry() {
        QEntryElement name = new QEntryElement("Name", "");
        QEntryElement city = new QEntryElement("City", "");
        QRootElement root = new QRootElement();
        QSection section = new QSection();
        section.addElement(name);
        // Thirty labels push City below the 800-pixel-tall list, so its row is not a child view
        // until the list scrolls.
        for (int i = 0; i < 30; i++) {
            section.addElement(new QLabelElement("Row " + i, ""));
        }
        section.addElement(city);
        root.addSection(section);
        ListView list = show(root);

        EditText nameField = list.getChildAt(0).findViewById(R.id.textValue);
        // An entry that has another entry after it gets the Next IME action, and the last entry
        // gets Done.
        assertEquals(EditorInfo.IME_ACTION_NEXT, nameField.getImeOptions());
        // Text set while the field has no focus is not written to the element. Only text changed
        // while focused counts as typing.
        nameField.setText("not typed");
        assertEquals("", name.getValue());
        nameField.requestFocus();
        nameField.setText("Alice");
        assertEquals("Alice", name.getValue());

        // City is far below the visible rows: IME Next scrolls to it and focuses its field.
        nameField.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        shadowOf(Looper.getMainLooper()).idle();
        // The element keeps its current row view, which is how the test reaches City's field after
        // the scroll.
        EditText cityField = city.getViewItem().findViewById(R.id.textValue);
        assertTrue(cityField.hasFocus());
        assertEquals(EditorInfo.IME_ACTION_DONE, cityField.getImeOptions());
        cityField.setText("Paris");
        assertEquals("Paris", city.getValue());
    }

    @Test
    public void multilineEditorReturnsTextToTheFormScreen() {
        QMultilineElement notes = new QMultilineElement("Notes", "old");
        notes.setKey("notes");
        QMultilineElement keyless = new QMultilineElement("Other", "");
        QuickFormActivity form = startForm(rootOf(notes, keyless));
        AbsListView list = container(form);

        // A multi-line row without a key opens no editor.
        list.getChildAt(1).performClick();
        assertNull(shadowOf(form).getNextStartedActivityForResult());
        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        // The keyed row opens the editor for a result with request code 13000, and the form screen
        // matches the result against it later.
        assertEquals(13000, request.requestCode);
        giveTask();
        QMultilineActivity editor = Robolectric.buildActivity(QMultilineActivity.class, relayed(request.intent)).setup().get();
        EditText text = (EditText) editor.findViewById(R.id.container);
        assertEquals("old", text.getText().toString());
        // Leaving through the home item finishes the editor with RESULT_OK and the edited element
        // in the result.
        text.setText("line 1\nline 2");
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, relayed(shadowOf(editor).getResultIntent()));
        // The result element is a parcelled copy, so the new text is checked on the form screen's
        // adapter item, not on notes.
        assertEquals("line 1\nline 2", ((QElement) list.getAdapter().getItem(0)).getValue());
    }

    @Test
    public void entryAndEditorTakeNoMoreThanTheMaxLengthAndEditTheBareValue() {
        QEntryElement zip = new QEntryElement("Zip", "");
        zip.setMaxLength(5);
        // The field is taken from the laid-out row, and focus is requested before typing, since
        // only focused edits reach the element.
        EditText field = show(rootOf(zip)).getChildAt(0).findViewById(R.id.textValue);
        field.requestFocus();
        field.setText("1234567");
        // A maximum length of 5 cuts "1234567" to "12345".
        assertEquals("12345", zip.getValue());

        QMultilineElement notes = new QMultilineElement("Notes", "old");
        notes.setKey("notes");
        notes.setPrefix("# ");
        notes.setMaxLength(4);
        giveTask();
        // A hand-built editor intent uses the same "element" extra that the result intent returns.
        Intent open = new Intent(host, QMultilineActivity.class).putExtra("element", notes);
        QMultilineActivity editor = Robolectric.buildActivity(QMultilineActivity.class, relayed(open)).setup().get();
        EditText text = (EditText) editor.findViewById(R.id.container);
        text.requestFocus();
        // "old" plus "!?" would be 5 characters, so the limit of 4 keeps "old!". The prefix counts
        // neither toward the limit nor into the value.
        text.append("!?");
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertEquals("old!", ((QElement) shadowOf(editor).getResultIntent().getSerializableExtra("element")).getValue());
    }

    @Test
    public void actionListPickSetsIndexAndShowsItem() {
        // The third argument is the starting index into the items, so the row shows "Low". The
        // last argument is passed as it stands.
        QActionElement level = new QActionElement("Level", new String[] {"Low", "Mid", "High"}, 0, true);
        View row = show(rootOf(level)).getChildAt(0);
        assertEquals("Low", text(row, R.id.value));
        // An action row hides the text-entry view and shows the chosen item in the value view.
        assertEquals(View.GONE, row.findViewById(R.id.textValue).getVisibility());

        row.performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Level", dialog.getTitle().toString());
        assertEquals("High", dialog.getItems()[2].toString());
        // Picking an item stores its index, not its text, and the row shows the text at once.
        dialog.clickOnItem(2);
        assertEquals(2, level.getValue());
        assertEquals("High", text(row, R.id.value));
    }

    @Test
    public void wheelPickerOkSetsIndexesAndCancelClearsOnlyWhenEmptyAllowed() {
        List<List<String>> items = Arrays.asList(Arrays.asList("S", "M", "L"), Arrays.asList("red", "blue"));
        QPickerElement size = new QPickerElement("Size", items, new int[] {0, 0});
        View row = show(rootOf(size)).getChildAt(0);
        // The row text joins each column's chosen item with a trailing tab: index 0 of each column
        // gives "S\tred\t".
        assertEquals("S\tred\t", text(row, R.id.value));

        AlertDialog dialog = openDialog(row);
        // Wheel i is the i-th child of the dialog's view and picks column i. OK stores the wheels'
        // current items as an int array.
        wheel(dialog, 0).setCurrentItem(2);
        wheel(dialog, 1).setCurrentItem(1);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new int[] {2, 1}, (int[]) size.getValue());
        assertEquals("L\tblue\t", text(row, R.id.value));

        // Cancel leaves the value unchanged unless empty is allowed, in which case it clears the
        // value to null and the row to "".
        press(openDialog(row), AlertDialog.BUTTON_NEGATIVE);
        assertArrayEquals(new int[] {2, 1}, (int[]) size.getValue());
        size.setAllowEmpty(true);
        press(openDialog(row), AlertDialog.BUTTON_NEGATIVE);
        assertNull(size.getValue());
        assertEquals("", text(row, R.id.value));

        // A cleared picker opens again on the first choices.
        press(openDialog(row), AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new int[] {0, 0}, (int[]) size.getValue());
    }

    @Test
    public void dateTimePickersSetTheWheelDate() throws ParseException {
        // A Time pan shows two wheels, hour then minute, and keeps the date part of the value.
        QDateTimePickerElement alarm = new QDateTimePickerElement("Alarm", DateTimeWheelPanType.Time, date("2024-06-05 08:30"));
        QDateTimePickerElement start = new QDateTimePickerElement("Start", DateTimeWheelPanType.DateTime, date("2024-06-05 08:00"));
        start.setMinDate(date("2024-06-05 09:30"));
        start.setMaxDate(date("2024-06-30 23:59"));
        ListView list = show(rootOf(alarm, start));
        assertEquals("08:30", text(list.getChildAt(0), R.id.value));

        AlertDialog dialog = openDialog(list.getChildAt(0));
        // Hour 21 and minute 15 on 5 June give 21:15 that day, shown as HH:mm.
        wheel(dialog, 0).setCurrentItem(21);
        wheel(dialog, 1).setCurrentItem(15);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(date("2024-06-05 21:15"), alarm.getValue());
        assertEquals("21:15", text(list.getChildAt(0), R.id.value));

        // The start time lies before the minimum, so the wheels open on the minimum.
        press(openDialog(list.getChildAt(1)), AlertDialog.BUTTON_POSITIVE);
        assertEquals(date("2024-06-05 09:30"), start.getValue());
        dialog = openDialog(list.getChildAt(1));
        // A DateTime pan shows day, hour and minute wheels. Day index 6 lands on 11 June, six days
        // after the minimum's 5 June; with hour 20 and minute 45 that gives 2024-06-11 20:45.
        wheel(dialog, 0).setCurrentItem(6);
        wheel(dialog, 1).setCurrentItem(20);
        wheel(dialog, 2).setCurrentItem(45);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(date("2024-06-11 20:45"), start.getValue());
        assertEquals("2024-06-11 20:45", text(list.getChildAt(1), R.id.value));
    }

    @Test
    public void datePickerOffersNoMonthOrDayPastTheMaximum() throws ParseException {
        // A Date pan's wheels are year, month and day, so index 1 is the month wheel and index 2
        // the day wheel.
        QDateTimePickerElement from = new QDateTimePickerElement("From", DateTimeWheelPanType.Date, date("2024-06-05 00:00"));
        from.setMinDate(date("2024-03-10 00:00"));
        from.setMaxDate(date("2024-10-20 00:00"));
        QDateTimePickerElement on = new QDateTimePickerElement("On", DateTimeWheelPanType.Date, date("2024-06-15 00:00"));
        on.setMinDate(date("2024-06-10 00:00"));
        on.setMaxDate(date("2024-06-20 00:00"));
        ListView list = show(rootOf(from, on));

        AlertDialog dialog = openDialog(list.getChildAt(0));
        // Asking for index 99 leaves the month at the last one offered, October, the maximum's
        // month. The day stays 5, giving 2024-10-05.
        wheel(dialog, 1).setCurrentItem(99); // the last month offered
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(date("2024-10-05 00:00"), from.getValue());
        dialog = openDialog(list.getChildAt(1));
        // For a range inside one month the day wheel ends at the maximum's day, so the date
        // becomes 20 June.
        wheel(dialog, 2).setCurrentItem(99); // the last day offered
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(date("2024-06-20 00:00"), on.getValue());
    }

    @Test
    public void selectSectionsToggleSingleAndMultipleChoices() {
        // A titled section gets a header row and an untitled one doesn't: 1 + 3 + 3 gives 7
        // children, with Red at child 1 and Mon, Tue and Wed at 4, 5 and 6.
        QSelectSection colour = new QSelectSection(Arrays.asList("Red", "Green", "Blue"), 0, "Colour");
        QSelectSection days = new QSelectSection(Arrays.asList("Mon", "Tue", "Wed"), 0);
        days.setMultipleAllowed(true);
        QRootElement root = new QRootElement();
        root.addSection(colour);
        root.addSection(days);
        ListView list = show(root);
        assertEquals(7, list.getChildCount());
        assertEquals("Green", text(list.getChildAt(2), R.id.label));
        assertEquals(View.VISIBLE, accessory(list.getChildAt(1)).getVisibility());

        // In single-choice mode, clicking the chosen row again keeps it chosen, and choosing Green
        // clears Red's checkmark.
        list.getChildAt(2).performClick();
        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList("Green"), colour.selectedItems());
        assertEquals(View.GONE, accessory(list.getChildAt(1)).getVisibility());
        assertEquals(View.VISIBLE, accessory(list.getChildAt(2)).getVisibility());

        // In multiple-choice mode each click toggles a row. Mon starts chosen and is cleared, and
        // the list keeps click order: Wed, then Tue.
        list.getChildAt(6).performClick();
        list.getChildAt(5).performClick();
        list.getChildAt(4).performClick();
        assertEquals(Arrays.asList("Wed", "Tue"), days.selectedItems());
        assertEquals(View.GONE, accessory(list.getChildAt(4)).getVisibility());
    }

    @Test
    public void selectSectionFromValuesKeepsItsChoiceWhenAnOptionIsInserted() {
        // The selection is given as values. "XL" is not among the options and is dropped. The
        // options list is mutable because insertOption changes it.
        QSelectSection sizes = new QSelectSection(new ArrayList<>(Arrays.asList("S", "M", "L")), Arrays.asList("M", "XL"), "Sizes");
        assertEquals(Arrays.asList("M"), sizes.selectedItems());
        // Inserting before M shifts its index, but the chosen value is still M.
        sizes.insertOption("XS", 0);
        assertEquals(Arrays.asList("M"), sizes.selectedItems());
    }

    @Test
    public void radioElementPicksOnItsOwnScreen() {
        // The third argument is the starting index, so the row shows "S". The null argument is
        // passed as it stands.
        QRadioElement size = new QRadioElement(Arrays.asList("S", "M", "L"), null, 0, "Size");
        size.setKey("size");
        QuickFormActivity form = startForm(rootOf(size));
        View row = container(form).getChildAt(0);
        assertEquals("S", text(row, R.id.value));

        row.performClick();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        // The radio row opens its choices as a form screen for a result, with request code 13001.
        assertEquals(13001, request.requestCode);
        QuickFormActivity choices = startFormWith(relayed(request.intent));
        assertEquals("Size", choices.getSupportActionBar().getTitle());
        // Clicking a choice finishes the choices screen right away, with the picked index in the
        // result.
        container(choices).getChildAt(2).performClick();
        assertTrue(choices.isFinishing());

        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, relayed(shadowOf(choices).getResultIntent()));
        // A fresh layout makes the form's list show the row again with the returned value.
        layout(container(form));
        assertEquals(2, ((QElement) container(form).getAdapter().getItem(0)).getValue());
        assertEquals("L", text(container(form).getChildAt(0), R.id.value));
    }

    // ---- helpers ----

    /**
     * Shows the root in a caller's own ListView, laid out. The window is in touch mode, as on a
     * phone where the user taps a field before typing.
     */
    private ListView show(QRootElement root) {
        // Touch mode is set before the activity is built, so its window starts in touch mode.
        new Instrumentation().setInTouchMode(true);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        host.setContentView(list);
        new QuickFormHelper().init(host, list, root);
        layout(list);
        return list;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private QuickFormActivity startForm(QRootElement root) {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // showActivity starts the form screen for a result, so its intent is read from the
        // for-result queue.
        root.showActivity(host);
        return startFormWith(relayed(shadowOf(host).getNextStartedActivityForResult().intent));
    }

    private static QuickFormActivity startFormWith(Intent intent) {
        // The task list is given before setup() so the screen's lifecycle can read it.
        giveTask();
        QuickFormActivity screen = Robolectric.buildActivity(QuickFormActivity.class, intent).setup().get();
        layout(container(screen));
        return screen;
    }

    /** A device always lists the caller's own task; QBaseActivity reads it. */
    private static void giveTask() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(new ActivityManager.RunningTaskInfo()));
    }

    /** An intent as it arrives in another activity: parcelled, so its elements are copies. */
    private static Intent relayed(Intent intent) {
        Parcel parcel = Parcel.obtain();
        // The whole intent, extras included, is written out and read back, as if it had crossed to
        // another activity.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the test class loader the extras could not rebuild the element classes when
        // getSerializableExtra reads them.
        copy.setExtrasClassLoader(FormInputTest.class.getClassLoader());
        return copy;
    }

    private static AbsListView container(Activity screen) {
        return (AbsListView) screen.findViewById(R.id.container);
    }

    private static AlertDialog openDialog(View row) {
        // The click must show its dialog synchronously, since the latest AlertDialog is read right
        // after.
        row.performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static AbstractWheel wheel(AlertDialog dialog, int index) {
        // The wheels are the direct children of the dialog's custom view, in column order.
        return (AbstractWheel) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(index);
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs work the button posts, such as dismissing the dialog and updating the row.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Date date(String text) throws ParseException {
        // Parsed in the default time zone, the same way for the elements' dates and for the
        // expected values they are compared to.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ImageView accessory(View row) {
        return row.findViewById(R.id.qf_accessoryIconId);
    }
}
