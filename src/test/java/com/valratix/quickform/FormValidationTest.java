/*
 * Drives QuickFormHelper under Robolectric against forms built with FormTrees, covering the rule
 * checks, reading values out by key and moving focus to a row. Each test builds keyed entries with
 * their rules, then calls show, which makes a new activity, a 320x400 ListView and a fresh helper
 * bound to that list. The helper field is the state the tests share, so show must run before
 * assertFailsWith, focusItem or field. A check is expected to stop at the first failing element in
 * row order and report it in a toast, so the tests fix values one at a time to step through each
 * rule. The main looper is idled after showing and after checks so layout, scrolling and focus
 * changes have run before positions are asserted.
 */
package com.valratix.quickform;

import static com.valratix.quickform.FormTrees.rootOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.valratix.quickform.element.QDateTimePickerElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.lib.R;
import com.valratix.quickform.model.DateTimeWheelPanType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Jobs 11, 12 and 19 of the form library: validation, reading values out, focus control. */
@RunWith(RobolectricTestRunner.class)
public class FormValidationTest {

    /**
     * Replaced on every call to show, so it always belongs to the form shown last.
     */
    private QuickFormHelper helper;

    /**
     * The keyless and the hidden entries fail their patterns, yet the first toast names Phone, so
     * the check is expected to skip both. A failure reads as the title plus "is not valid", an
     * empty title falls back to the placeholder, and a validate message replaces the whole text.
     */
    @Test
    public void regexFailuresToastTitlePlaceholderOrOwnMessage() {
        QEntryElement keyless = new QEntryElement("Note", "x");
        keyless.setRegExp("\\d+");
        QEntryElement hidden = entry("Hidden", "hidden", "x");
        hidden.setRegExp("\\d+");
        hidden.setHidden(true);
        QEntryElement phone = entry("Phone", "phone", "123");
        phone.setRegExp("1\\d{10}");
        QEntryElement code = entry("", "code", "");
        code.setPlaceholder("SMS code");
        code.setRegExp("\\d{6}");
        QEntryElement mail = entry("Mail", "mail", "x");
        mail.setRegExp(".+@.+");
        mail.setValidateMsg("Enter a mail address");
        show(rootOf(keyless, hidden, phone, code, mail));

        // "123" is 3 digits, but the pattern wants a 1 followed by ten digits, so Phone fails;
        // "13800138000" is 11 digits starting with 1 and passes.
        assertFailsWith("Phone is not valid");
        phone.setValue("13800138000");
        assertFailsWith("SMS code is not valid");
        code.setValue("123456");
        assertFailsWith("Enter a mail address");
        mail.setValue("a@b.c");
        assertTrue(helper.simpleCheckItems());
    }

    /**
     * Password "abc" has 3 characters against a minimum of 6, confirm's null value must equal
     * password's value, and nick "far too long" has 12 characters against a maximum of 8. Memo,
     * with a null value and a maximum of 20, is expected to pass.
     */
    @Test
    public void lengthAndEqualityFailuresToastInOrder() {
        QEntryElement password = entry("Password", "password", "abc");
        password.setMinLength(6);
        QEntryElement confirm = entry("Confirm", "confirm", null);
        confirm.setEqualElement(password);
        QEntryElement nick = entry("Nick", "nick", "far too long");
        nick.setMaxLength(8);
        QEntryElement memo = entry("Memo", "memo", null);
        memo.setMaxLength(20);
        show(rootOf(password, confirm, nick, memo));

        assertFailsWith("Password needs at least 6 characters");
        password.setValue("secret");
        // Password is now "secret" while confirm is still null, so the equality rule fails next.
        assertFailsWith("Confirm does not match Password");
        confirm.setValue("secret");
        assertFailsWith("Nick takes at most 8 characters");
        nick.setValue("Bob");
        assertTrue(helper.simpleCheckItems());
    }

    /**
     * A plain key sets a map entry or a field of the same name. A dotted key such as owner.phone
     * first looks up the part before the dot and writes the rest into that nested map or object.
     * The label has no key, so it adds nothing.
     */
    @Test
    public void valuesAreReadIntoMapAndObjectByKeyPath() {
        QEntryElement name = entry("Name", "CameraName", "Porch cam");
        QEntryElement password = entry("Password", "SharePassword", "");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Date end = new Date(1717570800000L);
        QDateTimePickerElement until = new QDateTimePickerElement("Until", DateTimeWheelPanType.Date, end);
        until.setKey("EndTime");
        QEntryElement phone = entry("Phone", "owner.phone", "555-0100");
        QLabelElement note = new QLabelElement("Note", "not written");
        QRootElement root = rootOf(name, password, until, phone, note);
        ListView list = show(root);

        // Row 1 is the password entry. Typing into its focused field must reach the element,
        // because the fetch is expected to give "s3cret" and not the empty starting value.
        EditText field = list.getChildAt(1).findViewById(R.id.textValue);
        field.requestFocus();
        field.setText("s3cret");

        Map<String, Object> owner = new HashMap<>();
        Map<String, Object> map = new HashMap<>();
        map.put("owner", owner);
        root.fetchValueInToObject(map);
        assertEquals("Porch cam", map.get("CameraName"));
        assertEquals("s3cret", map.get("SharePassword"));
        assertEquals(end, map.get("EndTime"));
        assertEquals("555-0100", owner.get("phone"));
        // Three top-level keys plus the owner map put in beforehand; owner.phone writes into that
        // map rather than adding a top-level entry.
        assertEquals(4, map.size());

        Map<String, Object> noOwner = new HashMap<>();
        root.fetchValueInToObject(noOwner);
        // With no owner entry, the dotted key is expected to be skipped rather than create one,
        // which leaves only three entries.
        assertEquals(3, noOwner.size());

        Share share = new Share();
        root.fetchValueInToObject(share);
        assertEquals("Porch cam", share.CameraName);
        assertEquals("s3cret", share.SharePassword);
        assertEquals(end, share.EndTime);
        assertEquals("555-0100", share.owner.phone);
    }

    /**
     * Name is row 0, the 30 labels fill rows 1 to 30, and the failing code entry is row 31, below
     * what a 400-pixel-high list shows.
     */
    @Test
    public void failingEntryBelowTheRowsIsScrolledToAndFocused() {
        QEntryElement name = entry("Name", "name", "Alice");
        QEntryElement code = entry("Code", "code", "");
        code.setRegExp("\\d{4}");
        QSection section = new QSection();
        section.addElement(name);
        for (int i = 0; i < 30; i++) {
            section.addElement(new QLabelElement("Row " + i, ""));
        }
        section.addElement(code);
        QRootElement root = new QRootElement();
        root.addSection(section);
        ListView list = show(root);
        // Row 31 starts off-screen, so any later scroll to it must come from the check.
        assertTrue(list.getLastVisiblePosition() < 31);

        assertFalse(helper.simpleCheckItems());
        // Lets the scroll and focus change that the failed check asked for run before positions
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getLastVisiblePosition() >= 31);
        assertTrue(field(code).hasFocus());

        // The test expects focusItem to return false for row 31 and true for row 0, and asking for
        // row 0 scrolls the list back to the top.
        assertFalse(helper.focusItem(31));
        assertTrue(helper.focusItem(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getFirstVisiblePosition());
        assertTrue(field(name).hasFocus());
    }

    // ---- helpers ----

    /** A POJO read by declared field names, like the app's share model. */
    static class Share {
        String CameraName;
        String SharePassword;
        Date EndTime;
        /**
         * Created up front, because owner.phone is expected to write into an object that already
         * exists.
         */
        Owner owner = new Owner();
    }

    static class Owner {
        String phone;
    }

    /**
     * Keys decide which entries the check and the fetch handle; an entry built without one is
     * skipped by both.
     */
    private static QEntryElement entry(String title, String key, String value) {
        QEntryElement entry = new QEntryElement(title, value);
        entry.setKey(key);
        return entry;
    }

    /** Shows the root in a 320x400 ListView of a real window, in touch mode as on a phone. */
    private ListView show(QRootElement root) {
        // Set before the activity and list exist, so focus changes follow touch-mode rules, where
        // only views focusable in touch mode take focus.
        new Instrumentation().setInTouchMode(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        // The fixed height keeps only part of a long form on screen, which the scroll test depends
        // on.
        host.setContentView(list, new ViewGroup.LayoutParams(320, 400));
        helper = new QuickFormHelper();
        helper.init(host, list, root);
        // Lets the list lay out its rows, so getChildAt and the elements' row views return views.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private void assertFailsWith(String message) {
        // The latest toast persists after it is shown, so this check has to fail to be sure the
        // message was produced by this call.
        assertFalse(helper.simpleCheckItems());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static EditText field(QElement element) {
        return element.getViewItem().findViewById(R.id.textValue);
    }
}
