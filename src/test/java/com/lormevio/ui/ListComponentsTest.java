/*
 * Checks that the picker dialog shows its items as list rows, hands the clicked item to its
 * listener and then dismisses itself.
 */
package com.lormevio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.ui.picker.ItemClickListener;
import com.lormevio.ui.picker.PickerDialog;
import com.lormevio.youyugjj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListComponentsTest {
    /**
     * A plain activity, built fresh for each test instance, gives the dialog a window host.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void pickerHandsBackThePickedItemAndCloses() {
        final List<PickerDialog.SimplePickerItem> picked = new ArrayList<>();
        PickerDialog<PickerDialog.SimplePickerItem> picker = new PickerDialog<>(activity);
        List<PickerDialog.SimplePickerItem> items = Arrays.asList(
                new PickerDialog.SimplePickerItem("1", "城镇户口"), new PickerDialog.SimplePickerItem("2", "农村户口"));
        picker.setItems(items);
        // The listener only records each item it receives, so the list shows both what was passed
        // and how often.
        picker.setListener(new ItemClickListener<PickerDialog.SimplePickerItem>() {
            @Override
            public void onItemPicked(View view, PickerDialog.SimplePickerItem item) {
                picked.add(item);
            }
        });
        // The dialog is hidden before this call, so toggle shows it.
        picker.toggle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ListView listView = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Row 1 comes straight from the adapter; its text is the second item's label.
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("农村户口", ((TextView) row).getText().toString());
        row.performClick();
        // Exactly one call, carrying the second item.
        assertEquals(Arrays.asList(items.get(1)), picked);
        // Picking also dismisses the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
