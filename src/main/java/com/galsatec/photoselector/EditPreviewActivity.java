/*
 * Lets the user review pictures already picked: the list arrives in the intent, a three-column
 * grid shows it, a tap toggles a picture through the adapter, and every way out hands back the
 * pictures still selected under the same extra key, with only the result code differing.
 */
package com.galsatec.photoselector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.R;
import com.galsatec.photoselector.adapter.PictureAdapter;
import com.galsatec.photoselector.model.PictureItem;

import java.util.ArrayList;

/**
 * Shows the pictures picked so far, all selected; a tap takes one out or back in. Done returns
 * the selection with RESULT_OK, back with RESULT_CANCELED, both under EXTRA_SELECT_PICS.
 */
public class EditPreviewActivity extends AppCompatActivity {
  private PictureAdapter pictureAdapter;

  public static Intent createIntent(Context context, ArrayList<PictureItem> selected) {
    return new Intent(context, EditPreviewActivity.class).putParcelableArrayListExtra("EXTRA_SELECT_PICS", selected);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.picture_list_activity);
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    // Valid only after setSupportActionBar above; before that call the action bar would be null.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    findViewById(R.id.btn_select).setVisibility(View.GONE);

    ArrayList<PictureItem> pictures = getIntent().getParcelableArrayListExtra("EXTRA_SELECT_PICS");
    // A maxCount of -1 means no limit, so putting a picture back in is never refused.
    pictureAdapter = new PictureAdapter(this, -1);
    // A missing extra gives an empty grid instead of a crash.
    pictureAdapter.setItems(pictures == null ? new ArrayList<PictureItem>() : pictures);
    pictureAdapter.setItemClickListener(new PictureAdapter.ItemClickListener() {
      @Override public void onItemClick(View view, int position) {
        pictureAdapter.toggleSelection(position);
      }

      // A long press opens no preview on this screen.
      @Override public void onPreviewClick(View view, int position) {
      }
    });
    RecyclerView list = (RecyclerView) findViewById(R.id.photo_list);
    list.setLayoutManager(new GridLayoutManager(this, 3));
    list.setAdapter(pictureAdapter);
    findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finishWith(RESULT_OK);
      }
    });
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // The up arrow goes through onBackPressed, so it also ends with RESULT_CANCELED.
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onBackPressed() {
    finishWith(RESULT_CANCELED);
  }

  private void finishWith(int resultCode) {
    // Even a cancel carries the current selection; getSelectedItems builds a fresh list of only
    // the selected items, in grid order.
    setResult(resultCode, new Intent().putParcelableArrayListExtra("EXTRA_SELECT_PICS", pictureAdapter.getSelectedItems()));
    finish();
  }
}
