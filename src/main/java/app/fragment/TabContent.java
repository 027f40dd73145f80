/*
 * Declares what tab content must supply: a title, a view and options-menu handling, plus reset,
 * hide and show hooks for subclasses to implement.
 */
package app.fragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class TabContent {

    public abstract CharSequence getTitle();

    public abstract View getView();

    public abstract void inflateMenu(Menu menu, MenuInflater inflater);

    public abstract boolean onOptionsItemSelected(MenuItem item);

    public abstract void onReset();

    public abstract void onHide();

    public abstract void onShow();
}
