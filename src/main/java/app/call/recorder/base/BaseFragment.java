/*
 * Shared helpers for fragments: one blocking progress dialog, created on first use and reused,
 * plus keyboard and focus handling for search fields. The helpers that need the activity or
 * context check that the fragment is attached first, so calls made after detach do nothing.
 */
package app.call.recorder.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zennolin.acr.R;

public class BaseFragment extends Fragment {
    /**
     * Created lazily by showProgress and kept for the fragment's life, so repeated calls show the
     * same dialog.
     */
    public ProgressDialog progress;

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    public void showProgress() {
        if (getActivity() == null) {
            return;
        }
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            progress.setMessage(getString(R.string.please_wait));
            // Not cancelable, so the back key does not dismiss it; only hideProgress does.
            progress.setCancelable(false);
        }
        progress.show();
    }

    public void hideProgress() {
        if (progress != null) {
            // Does nothing if showProgress never created the dialog.
            progress.dismiss();
        }
    }

    /** A page shown by a tab change starts with the keyboard closed. */
    public void refreshPage() {
        hideKeyboard();
    }

    public void hideKeyboard() {
        View focus = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (focus != null) {
            // The focused view's window token tells the input manager which window's keyboard to
            // close; with no focused view there is nothing to hide.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void clearSearchFocus() {
        // The keyboard is hidden first, then focus is cleared from whichever view holds it.
        hideKeyboard();
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            getActivity().getCurrentFocus().clearFocus();
        }
    }

    public void showSearchHint() {
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.search_hint, Toast.LENGTH_SHORT).show();
        }
    }
}
