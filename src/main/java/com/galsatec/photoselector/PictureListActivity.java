/*
 * Lets the user pick pictures from a grid, using a list passed in the EXTRA_SELECT_PICS extra or,
 * when none is passed, MediaStore images queried through a loader. Selection changes update the
 * done button. The preview screen, started with request code 0, can end picking or send back a
 * selection that is re-applied to the grid. finishPicking builds the result from the selected
 * items, copying them into app-specific storage under scoped storage, then finishes; the
 * loadFromStorage flag decides which items it returns.
 */
package com.galsatec.photoselector;

import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.hub.R;
import com.galsatec.photoselector.adapter.GridSpacingDecoration;
import com.galsatec.photoselector.adapter.PictureAdapter;
import com.galsatec.photoselector.model.PictureItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PictureListActivity extends AppCompatActivity {
  /**
   * On message what 1 it hands msg.obj, which must be an ArrayList of PictureItem, to the adapter;
   * other what values are ignored. The WeakReference means a pending message does not keep the
   * activity alive.
   */
  public static class PictureHandler extends Handler {
    private WeakReference<PictureListActivity> activityRef;
    public PictureHandler(PictureListActivity activity){
      activityRef=new WeakReference<PictureListActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      PictureListActivity activity = activityRef.get();
      switch (msg.what) {
        case 1:
          ArrayList<PictureItem> imageList = (ArrayList<PictureItem>) msg.obj;
          activity.pictureAdapter.setItems(imageList);
          break;
      }
    }
  }
  RecyclerView photoList;
  Button      selectButton;
  Button      doneButton;

  /**
   * Set once the first non-null cursor has been turned into the list; later cursors are then
   * ignored.
   */
  private boolean     pictureLoaded;

  private PictureHandler handler;
  private PictureAdapter pictureAdapter;

  /**
   * True when no picture list came in the intent, so the grid shows MediaStore images;
   * finishPicking branches on it.
   */
  private boolean loadFromStorage = false;
  /**
   * Read from the max_count extra, or -1 when the extra is absent, and passed to PictureAdapter
   * unchanged.
   */
  private int maxCount = -1;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.picture_list_activity);
    bindViews();
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setTitle(R.string.title_select_pic);

    maxCount = getIntent().getIntExtra("max_count", -1);

    // pictureLoaded must be false before setUpViews may start loading, because populateList does
    // nothing once it is true.
    pictureLoaded = false;
    handler = new PictureHandler(this);

    setUpViews();
  }

  private void bindViews() {

    photoList = (RecyclerView) findViewById(R.id.photo_list);
    selectButton = (Button) findViewById(R.id.btn_select);
    doneButton = (Button) findViewById(R.id.btn_done);
  }

  private void setUpViews() {

    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
    photoList.setLayoutManager(gridLayoutManager);
    int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space);
    photoList.addItemDecoration(new GridSpacingDecoration(spacingInPixels));

    pictureAdapter = new PictureAdapter(this, maxCount);
    pictureAdapter.setSelectionListener(new PictureAdapter.SelectionListener() {
      // The done button is enabled only while at least one picture is selected; in both branches
      // its label shows the count against the maximum, e.g. done_count_max formatted with 2 and 9.
      @Override public void onSelectionChanged(int selectCount, int maxCount) {
        if (selectCount > 0) {
          if (!doneButton.isEnabled()) {
            doneButton.setEnabled(true);
          }
          doneButton.setText(getString(R.string.done_count_max, selectCount,maxCount));
        } else {
          if (doneButton.isEnabled()) {
            doneButton.setEnabled(false);
          }
          doneButton.setText(getString(R.string.done_count_max,selectCount,maxCount));
        }
      }
    });
    pictureAdapter.setItemClickListener(new PictureAdapter.ItemClickListener() {
      @Override public void onItemClick(View view, int position) {
        // A negative position, such as RecyclerView's NO_POSITION of -1, is dropped before getItem
        // is called.
        if (position < 0) return;
        PictureItem photo = pictureAdapter.getItem(position);
        Log.i("sysout", "onItemClick is " + photo.getName() + "\n" + photo.getPath() + "\n" + photo.getSize());
        pictureAdapter.toggleSelection(position);
      }
      @Override public void onPreviewClick(View view, int position) {
        if (position < 0) return;
        startActivityForResult(EditPreviewActivity.createIntent(PictureListActivity.this, pictureAdapter.getSelectedItems()), 0);
      }
    });
    photoList.setAdapter(pictureAdapter);

    // A null extra means no list was handed in, so pictures come from MediaStore; an empty but
    // present list still counts as handed in and skips loading.
    ArrayList<PictureItem> pictureItems = getIntent().getParcelableArrayListExtra("EXTRA_SELECT_PICS");
    if (pictureItems == null) {
      loadFromStorage = true;
    } else {
      loadFromStorage = false;
    }

    if (loadFromStorage) {
      loadPictures();
    } else {
      pictureAdapter.setItems(pictureItems);
    }
  }

  public void onClickDone(View view) {
    finishPicking(RESULT_OK, pictureAdapter.getItems());
  }

  public void onClickPreview(View view) {
    // Checks the total item count, not the selected count, so preview can open with nothing
    // selected.
    if (pictureAdapter.getItems().size() > 0) {
      startActivityForResult(EditPreviewActivity.createIntent(this, pictureAdapter.getSelectedItems()), 0);
    }
  }

  public void loadPictures() {
    PictureLoaderCallbacks callbacks = new PictureLoaderCallbacks();
    // Loader id 1 is reused: the first call creates it and later calls restart it so the query
    // runs again. Because pictureLoaded stays true after the first load, a restarted loader's
    // cursor does not replace the list.
    Loader<Cursor> existLoader = getLoaderManager().getLoader(1);
    if (existLoader == null) {
      getLoaderManager().initLoader(1, null, callbacks);
    } else {
      getLoaderManager().restartLoader(1, null, callbacks);
    }
  }

  private class PictureLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    @Override public void onLoadFinished(Loader loader, Object data) {
      Cursor cursor = (Cursor) data;
      populateList(loader, cursor);
    }

    @Override public void onLoaderReset(Loader loader) {}

    @Override public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
      // Queries external images over 50000 bytes whose MIME type is image/jpeg, image/png or
      // image/jpg, newest first by DATE_ADDED; the projection order fixes the column indices 1 to
      // 3 read in the legacy branch below.
      return new CursorLoader(PictureListActivity.this,
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          new String[]{
              MediaStore.Images.ImageColumns._ID,// index = 0
              MediaStore.Images.ImageColumns.DATA,// index = 1
              MediaStore.Images.ImageColumns.SIZE,// index = 2
              MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME// index = 3
          },
          MediaStore.Images.Media.SIZE + ">50000" + " and ( " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?" + " or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?" + "  or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?" + "  )", new String[]{
          "image/jpeg",
          "image/png",
          "image/jpg"},
          MediaStore.Images.Media.DATE_ADDED + " DESC ");
    }

    public void populateList(Loader<Cursor> cursorLoader, Cursor cursor) {
      if (cursor != null && !pictureLoaded) {
        pictureLoaded = true;

        ArrayList<PictureItem> list = new ArrayList<>();
        while (cursor.moveToNext()) {
          // add picture
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()){
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            Uri uri = ContentUris.withAppendedId(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

            PictureItem picture = new PictureItem(true);
            picture.setUri(uri);

            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
            picture.setSize(size);
            list.add(picture);
          }else {
            // Otherwise the DATA column's file path is used and rows whose file no longer exists
            // are skipped; the name is BUCKET_DISPLAY_NAME, the image's folder name.
            String path = cursor.getString(1);
            if(!new File(path).exists()){
              continue;
            }

            int size = cursor.getInt(2);
            String displayName = cursor.getString(3);
            PictureItem picture = new PictureItem(true);
            picture.setPath(path);
            picture.setSize(size);
            picture.setName(displayName);
            list.add(picture);
          }
        }
        pictureAdapter.setItems(list);
      }
    }
  }

  /**
   * Copies the bytes behind srcItem's content Uri in 1024-byte chunks into the app's external
   * files "image" directory, under a millisecond-timestamp .png name, and returns a new item with
   * that name, path and the source size. Any exception is printed and null returned, and
   * finishPicking then leaves that picture out.
   */
  public PictureItem copyImage(PictureItem srcItem){
    File dir = getExternalFilesDir("image");
    if(!dir.exists()){
      dir.mkdir();
    }
    String name = System.currentTimeMillis() + ".png";
    String outputPath = dir.getAbsolutePath() + File.separator;
    File outputFile = new File(outputPath + name);
    try {
      InputStream in = getContentResolver().openInputStream(srcItem.getUri());
      FileOutputStream outputStream = new FileOutputStream(outputFile);

      byte[] buff = new byte[1024];
      int length = 0;
      while((length = in.read(buff)) != -1) {
        outputStream.write(buff, 0, length);
      }

      in.close();
      outputStream.flush();
      outputStream.close();
      PictureItem outputItem = new PictureItem(true);
      outputItem.setName(name);
      outputItem.setSize(srcItem.getSize());
      outputItem.setPath(outputPath + name);
      return outputItem;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override public void onBackPressed() {
    // Back counts as a cancel, so a grid loaded from storage returns an empty list.
    finishPicking(RESULT_CANCELED, pictureAdapter.getItems());
  }

  /**
   * Loaded from storage and cancelled returns an empty list; loaded from storage and OK returns
   * the selected items. A handed-in list returns its selected items for any result code, and the
   * paths of its unselected items go to net.sourceforge.opencamera.c.a with this activity. Under
   * scoped storage selected items are copied and failed copies dropped. The extra is always set,
   * possibly empty, before finishing.
   */
  public void finishPicking(int resultCode, ArrayList<PictureItem> items) {
    Intent data = new Intent();
    ArrayList<PictureItem> selectedPictures = new ArrayList<>();
    List<String> selectedPicturePaths = new ArrayList<>();
    if (!loadFromStorage || resultCode != RESULT_CANCELED) {
      if (loadFromStorage && resultCode == RESULT_OK) {
        for (int i = 0; i < items.size(); i++) {
          if (items.get(i).isSelected()) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()){
              PictureItem outputItem = copyImage(items.get(i));
              if(outputItem != null){
                selectedPictures.add(outputItem);
              }
            }else {
              selectedPictures.add(items.get(i));
            }
          }
        }
      } else if (!loadFromStorage) {
        for (int i = 0; i < items.size(); i++) {
          if (items.get(i).isSelected()) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()){
              PictureItem outputItem = copyImage(items.get(i));
              if(outputItem != null){
                selectedPictures.add(outputItem);
              }
            }else
            selectedPictures.add(items.get(i));
          } else {
            selectedPicturePaths.add(items.get(i).getPath());
          }
        }
        net.sourceforge.opencamera.c.a(selectedPicturePaths, this);
      }
    }

    data.putParcelableArrayListExtra("EXTRA_SELECT_PICS", selectedPictures);
    setResult(resultCode, data);
    finish();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    VdsAgent.onOptionsItemSelected(this, item);
    final int id = item.getItemId();
    // The toolbar up arrow acts as back, which finishes through finishPicking; super is still
    // called and its result reported to VdsAgent.
    if (id == android.R.id.home) onBackPressed();
    boolean handled = super.onOptionsItemSelected(item);
    VdsAgent.handleClickResult(new Boolean(handled));
    return handled;
  }

  /**
   * Results from the preview arrive with request code 0. OK with data finishes picking from the
   * preview's returned list, while OK with null data leaves the activity open.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 0) {
      if (resultCode == RESULT_OK) {
        if (data != null) finishPicking(RESULT_OK, data.getParcelableArrayListExtra("EXTRA_SELECT_PICS"));
      } else if (resultCode == RESULT_CANCELED) {
        if (data != null) {
          // Each grid item ends up selected exactly when the returned list holds a match, by path
          // when the returned item has one, else by Uri. Example: grid A, B, C with returned [B]
          // leaves only B selected.
          ArrayList<PictureItem> selectedPhoto = data.getParcelableArrayListExtra("EXTRA_SELECT_PICS");
          ArrayList<PictureItem> photos = pictureAdapter.getItems();
          for (int j = 0; j < photos.size(); j++) {
            boolean isSelected = false;
            for (int i = 0; i < selectedPhoto.size(); i++) {
              PictureItem selected = selectedPhoto.get(i);
              if (selected.getPath() != null ? selected.getPath().equals(photos.get(j).getPath())
                  : selected.getUri() != null && selected.getUri().equals(photos.get(j).getUri())) {
                isSelected = true;
              }
            }
            if (isSelected) {
              photos.get(j).setSelected(true);
            } else {
              photos.get(j).setSelected(false);
            }
          }
          pictureAdapter.setItems(photos);
          pictureAdapter.notifyDataSetChanged();
        }
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
}
