/*
 * Shows the push-notification segments as a list dialog by title and reports the ids of the chosen
 * segments to a listener. Callers must call setData before setSelected or showDialog, because both
 * read settings. setSelected may be called before showDialog to preselect rows. A boolean resource
 * picks the mode. In multi-choice mode, check toggles edit selectedSegments and the Done button
 * reports the list. In single-choice mode, a tap replaces the list with that one id, reports it
 * and closes the dialog. selectedTypes and selectedItem carry the preselection from setSelected
 * into the next dialog that is built.
 */
package com.talredex.Mirivex.Settings.Push;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talredex.Mirivex.Config.Model.Segment;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class PushSettingsDialog {
    private ArrayList<Segment> settings;
    private PushSettingsListener listener;
    private Activity context;
    /**
     * Row index checked in single-choice mode; -1 means no row is checked, which is also what
     * positionOf returns for an unknown id.
     */
    private int selectedItem = -1;
    /**
     * One flag per settings row for multi-choice mode; while it is null the builder shows every
     * row unchecked.
     */
    private boolean[] selectedTypes;
    private AlertDialog dialog;
    /**
     * The same list instance is handed to the listener on every report, so the listener sees later
     * edits unless it copies the list.
     */
    protected ArrayList<String> selectedSegments = new ArrayList<>();

    public interface PushSettingsListener {
        void onItemClicked(DialogInterface dialog, ArrayList<String> selectedSegments);
    }

    public PushSettingsDialog(Activity context) {
        this.context = context;
    }

    public void setDialogListener(PushSettingsListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<Segment> settings) {
        this.settings = settings;
    }

    public void showDialog() {
        // A new dialog is built on every show, so changes to the data or the selection take
        // effect. The builder returns null for an empty list, and then nothing is shown.
        dialog = null;
        dialog = getSettingsDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private AlertDialog getSettingsDialog() {
        // An empty list yields no dialog; a list that was never set throws here.
        if (!settings.isEmpty()){
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(context.getResources().getString(R.string.pushsettings));
            // items uses the same indexes as settings, so the "which" index passed to the click
            // callbacks looks up the matching Segment directly.
            CharSequence[] items = new CharSequence[settings.size()];

            for (int i = 0; i < settings.size(); ++i){
                items[i] = settings.get(i).getTitle();
            }

            if (context.getResources().getBoolean(R.bool.useMultiPushSegments)) {
                // Preselected entries are seeded with their segment ids, as the toggles add and
                // remove segment ids.
                selectedSegments.clear();
                // Example: with ids 4, 7, 9 and selectedTypes {false, true, true}, the list starts
                // as [7, 9], so Done reports the preselection even if the user toggles nothing.
                if (selectedTypes != null) {
                    for (int i = 0; i < selectedTypes.length; ++i) {
                        if (selectedTypes[i]) {
                            selectedSegments.add(settings.get(i).getId());
                        }
                    }
                }
                dialogBuilder.setMultiChoiceItems(items, selectedTypes, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            selectedSegments.add(settings.get(which).getId());
                        } else if (!isChecked) {
                            // remove(Object) drops the first string equal to the id.
                            selectedSegments.remove(settings.get(which).getId());
                        }
                    }
                });

                dialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onItemClicked(dialog, selectedSegments);
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                // An index of -1 leaves every row unchecked.
                dialogBuilder.setSingleChoiceItems(items, selectedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selection) {
                        selectedSegments.clear();
                        selectedSegments.add(settings.get(selection).getId());
                        if (listener != null) {
                            listener.onItemClicked(dialog, selectedSegments);
                        }
                        // The click callback closes the dialog through the stored field, which
                        // holds the dialog this builder creates below.
                        PushSettingsDialog.this.dialog.dismiss();
                    }
                });
            }

            // The dialog is kept in the field so that dismissDialog and the single-choice callback
            // can reach it.
            dialog = dialogBuilder.create();
        } else {
            dialog = null;
        }
        return dialog;
    }

    /**
     * selection holds segment ids, as the listener reports them. In multi mode "7,9" checks the
     * rows of segments 7 and 9; in single mode it checks the row of that segment. An id that is
     * not in the list checks no row.
     */
    public void setSelected(String selection) {
        if (!settings.isEmpty()) {
            if (context.getResources().getBoolean(R.bool.useMultiPushSegments)) {
                // A new array on each call clears earlier checks, and its length matches the list
                // at the time of the call.
                selectedTypes = new boolean[settings.size()];
                // StringTokenizer skips empty tokens, so "7,,9" yields 7 and 9. Spaces are kept,
                // so " 9" matches no id.
                StringTokenizer tokens = new StringTokenizer(selection, ",");
                while (tokens.hasMoreTokens()) {
                    int val = positionOf(tokens.nextToken());
                    if (val >= 0) selectedTypes[val] = true;
                }
            } else {
                // The whole string is compared as one id, so "7,9" matches nothing here and gives
                // -1.
                selectedItem = positionOf(selection);
            }
        }
    }

    /**
     * Linear search that returns the first row whose id equals the argument; a null argument
     * throws.
     */
    private int positionOf(String id) {
        for (int i = 0; i < settings.size(); ++i)
            if (id.equals(settings.get(i).getId())) return i;
        return -1;
    }
}
