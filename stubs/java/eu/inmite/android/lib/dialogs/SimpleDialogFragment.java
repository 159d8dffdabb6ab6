// Stand-in for android-styled-dialogs' eu.inmite.android.lib.dialogs.SimpleDialogFragment (served by no registry).
package eu.inmite.android.lib.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * A message dialog with a title and one button that closes it. createBuilder(...)...show() puts
 * the texts in the fragment's arguments and shows it through the given FragmentManager.
 */
public class SimpleDialogFragment extends BaseDialogFragment {

    public static final String TAG = "simple_dialog";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive_button";

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager);
    }

    @Override
    protected Builder build(Builder builder) {
        Bundle args = getArguments();
        CharSequence title = args.getCharSequence(ARG_TITLE);
        CharSequence message = args.getCharSequence(ARG_MESSAGE);
        CharSequence positive = args.getCharSequence(ARG_POSITIVE);
        if (title != null)
            builder.setTitle(title);
        if (message != null)
            builder.setMessage(message);
        if (positive != null) {
            builder.setPositiveButton(positive, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only dismisses the dialog in this stub, unlike the library's
                    // SimpleDialogFragment, which first tells the dialog's listener through
                    // onPositiveButtonClicked with its request code. No caller hears of the click
                    // here.
                    dismiss();
                }
            });
        }
        return builder;
    }

    public static class SimpleDialogBuilder {
        private final Context context;
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();

        SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public SimpleDialogBuilder setTitle(int titleId) {
            args.putCharSequence(ARG_TITLE, context.getText(titleId));
            return this;
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            args.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(int textId) {
            args.putCharSequence(ARG_POSITIVE, context.getText(textId));
            return this;
        }

        public DialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(new Bundle(args));
            fragment.show(fragmentManager, TAG);
            return fragment;
        }
    }
}
