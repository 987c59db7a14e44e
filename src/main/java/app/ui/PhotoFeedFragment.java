/*
 * Conference photo feed fragment. onResume registers for "NetworkChanged" and posts a
 * PhotoLoadTask, which fills the shared photos list and refreshes the grid. A gallery pick or
 * camera shot comes back through onActivityResult, is compressed to JPEG, Base64-encoded and sent
 * by uploadPhoto, and a returned photo is put at the front of the list. The delete button toggles
 * deleteMode, which shows a minus button on each grid item. Each minus button leads through a
 * yes/no dialog to a delete request that removes the item by its position. Tapping a photo opens
 * PhotoGalleryFragment with the list and the tapped index.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import app.adapter.PopupAdapter;
import app.agenda.SystemUtil;
import app.agenda.ApiClient;
import app.agenda.ConferenceApi;
import app.agenda.ConferenceData;
import app.agenda.ErrorCheckingCallback;
import app.agenda.ResponseCallback;
import app.agenda.ResultParsingCallback;
import app.conference.model.Photo;
import app.util.ToastUtils;
import app.util.DateFormatter;
import evrotor.conferences.R;
import evrotor.conferences.managers.MyApplication;
import evrotor.conferences.util.GridViewItem;

/**
 * Grid of conference photos with upload from gallery or camera and per-item delete. The photos
 * list is created in onCreateView and shared by the adapter, PhotoLoadTask and the upload and delete
 * callbacks, so it must exist before any of them run.
 */
public class PhotoFeedFragment extends Fragment {


    /**
     * Set in onCreateView. PhotoLoadTask and the accessibility focus runnables look up the title
     * and empty views through it.
     */
    public View rootView;
    //List of photos
    public ArrayList<Photo> photos;
    /**
     * Reads the fragment's photos list directly, so every change to that list needs a
     * notifyDataSetChanged on this adapter.
     */
    public PhotoGridAdapter photoAdapter;
    /**
     * Read by getView to show or hide each item's minus button. It is flipped by the delete button
     * in the header.
     */
    public boolean deleteMode = false;
    public GridView photoGrid;
    /**
     * True after a result whose URI contains "video". In that case no upload is made.
     */
    public boolean videoSelected = false;
    public ImageView addPhotoButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picker and camera results are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;
            // Request code 2 is the camera, started from the popup's second item.
            if (requestCode == 2) {
                videoSelected = false;
                try {
                    // The camera returns its picture as a Bitmap in the "data" extra rather than
                    // as a URI.
                    bitmap = (Bitmap) data.getExtras().get("data");
                    float targetWidth = 600;
                    // Scales to a fixed width of 600 while keeping the aspect ratio. For example,
                    // 300x400 gives ratio 2.0 and a 600x800 result, and 1200x900 gives ratio 0.5
                    // and a 600x450 result.
                    float ratio = targetWidth / bitmap.getWidth();
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) targetWidth, (int) (bitmap.getHeight() * ratio), true);

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } catch (OutOfMemoryError e) {
                    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_single_btn, null);
                    Dialog dialog = ToastUtils.createDialog(getActivity(), dialogView);
                    ((TextView) dialogView.findViewById(R.id.view_dialog_single_btn_title)).setText(getActivity().getString(R.string.Error));
                    ((TextView) dialogView.findViewById(R.id.view_dialog_single_btn_details)).setText(getActivity().getString(R.string.no_memory));
                    dialogView.findViewById(R.id.view_dialog_single_btn_details).setVisibility(View.VISIBLE);
                    dialogView.findViewById(R.id.view_dialog_cancel_btn).setVisibility(View.GONE);
                    dialog.show();
                    return;
                }

            } else {

                // Gallery results carry a content URI instead of a bitmap extra.
                Uri uri = data.getData();
                // User had pick an image.
                if (!uri.toString().contains("video")) {
                    videoSelected = false;
                    try {
                        // Loads the full-size image with no scaling, unlike the camera path, which
                        // is why out-of-memory is caught here as well.
                        bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                    } catch (OutOfMemoryError e) {
                        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_single_btn, null);
                        Dialog dialog = ToastUtils.createDialog(getActivity(), dialogView);
                        ((TextView) dialogView.findViewById(R.id.view_dialog_single_btn_title)).setText(getActivity().getString(R.string.Error));
                        ((TextView) dialogView.findViewById(R.id.view_dialog_single_btn_details)).setText(getActivity().getString(R.string.no_memory));
                        dialogView.findViewById(R.id.view_dialog_single_btn_details).setVisibility(View.VISIBLE);
                        dialogView.findViewById(R.id.view_dialog_cancel_btn).setVisibility(View.GONE);
                        dialog.show();
                        return;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    // videoSelected stays set until the next image pick or camera photo clears
                    // it, and it is the flag that skips the upload step below.
                    videoSelected = true;
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View dialogView = inflater.inflate(R.layout.view_dialog_single_btn, null);
                    Dialog dialog = ToastUtils.createDialog(getActivity(), dialogView);

                    ((TextView) dialogView.findViewById(R.id.view_dialog_single_btn_title))
                            .setText(getString(R.string.incorrect_file_format));
                    dialogView.findViewById(R.id.view_dialog_cancel_btn)
                            .setVisibility(View.GONE);
                }
            }

            String encodedString;
            // On the image paths bitmap is non-null here, because every failure branch above
            // returns first.
            if (!videoSelected) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG quality 70 keeps the payload small before the Base64 step enlarges it
                    // by about a third.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);


                    // Must compress the Image to reduce image size to make upload easy

                    bitmap.recycle();


                    byte[] imageBytes = baos.toByteArray();

                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Encode Image to String
                    encodedString = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                    uploadPhoto(encodedString);
                } catch (OutOfMemoryError e) {
                    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_single_btn, null);
                    Dialog dialog = ToastUtils.createDialog(getActivity(), dialogView);
                    ((TextView) dialogView.findViewById(R.id.view_dialog_single_btn_title)).setText(getActivity().getString(R.string.Error));
                    ((TextView) dialogView.findViewById(R.id.view_dialog_single_btn_details)).setText(getActivity().getString(R.string.no_memory));
                    dialogView.findViewById(R.id.view_dialog_single_btn_details).setVisibility(View.VISIBLE);
                    dialogView.findViewById(R.id.view_dialog_cancel_btn).setVisibility(View.GONE);
                    dialog.show();
                }

            }

        }
    }

    @Override
    public void onPause() {
        // Stops listening for "NetworkChanged" once the fragment is paused. onResume registers it
        // again.
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(refreshReceiver);
        super.onPause();
    }

    /**
     * Reloads on a "NetworkChanged" broadcast only while the list is still empty, so a feed that
     * already loaded is not fetched again.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // photos is null only before onCreateView has run.
            if (photos == null || photos.size() == 0) {
                new Handler().post(new PhotoLoadTask(PhotoFeedFragment.this));
            }
        }
    };

    @Override
    public void onResume() {
        // Registered here and unregistered in onPause, so broadcasts arrive only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(refreshReceiver, new IntentFilter("NetworkChanged"));
        super.onResume();
        Runnable focusRunnable;
        focusRunnable = new Runnable() {
            @Override
            public void run() {

                rootView.findViewById(R.id.title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

            }
        };
        // Sends accessibility focus to the title after 2 seconds. The call runs on the main
        // thread.
        rootView.postDelayed(focusRunnable, 2000);
        // Posting the load to the main looper lets it start after onResume has returned. It
        // reloads on every resume, and PhotoLoadTask replaces the list contents rather than
        // appending.
        new Handler().post(new PhotoLoadTask(this));
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Sends conf_url and the Base64 image as request parameters. The response goes through
     * ResultParsingCallback before it reaches the callback below.
     */
    public final void uploadPhoto(String encodedPhoto) {
        ConferenceApi conferenceApi = ConferenceApi.getInstance(this.getActivity());
        final ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(Object item) {
                // Inserting at index 0 puts the new photo first in the grid. A null item still
                // produces the success toast.
                if (item != null) {
                    photos.add(0, (Photo) item);
                    photoAdapter.notifyDataSetChanged();
                }
                Toast.makeText(getActivity(), "Success", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable throwable) {
                Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View dialogView = inflater.inflate(R.layout.view_dialog_single_btn, null);
                Dialog dialog = ToastUtils.createDialog(getActivity(), dialogView);

                // A null throwable is shown as the conference not allowing photo sharing. Any
                // other failure shows the throwable's localized message.
                if (throwable == null) {
                    ((TextView) dialogView.findViewById(R.id.view_dialog_single_btn_title))
                            .setText(R.string.You_cannot_share_photos_from_this_Conference);


                } else
                    ((TextView) dialogView.findViewById(R.id.view_dialog_single_btn_title))
                            .setText(throwable.getLocalizedMessage());

                dialogView.findViewById(R.id.view_dialog_cancel_btn)
                        .setVisibility(View.GONE);
            }
        };
        ApiClient apiClient = new ApiClient(ConferenceApi.appContext, false);
        RequestParams params = new RequestParams();
        params.put("conf_url", ConferenceData.getInstance().getConference().siteUrl);
        params.put("image", encodedPhoto);
        apiClient.post("POST", ApiClient.origin(ApiClient.SERVER) + "/api/confapp/photo_upload", params, null, true, null, true,
                new ResultParsingCallback(conferenceApi, callback));

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_photo_feed, container, false);
        addPhotoButton = rootView.findViewById(R.id.btn_add_photo);
        ImageView deleteButton = rootView.findViewById(R.id.btn_delete_photo);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flipping the flag and refreshing makes getView show or hide every item's minus
                // button.
                deleteMode = !deleteMode;
                photoAdapter.notifyDataSetChanged();
            }
        });

        PopupAdapter adapter;

        String[] listItems;
        // With an accessibility service running, an explicit CANCEL item is added. Its position 2
        // matches neither branch below, so choosing it only dismisses the popup.
        if (SystemUtil.isAccessibilityServiceRunning()) {
            listItems = new String[]{"FROM GALLERY", "FROM CAMERA", "CANCEL"};
        } else {
            listItems = new String[]{"FROM GALLERY", "FROM CAMERA"};
        }


        ListPopupWindow popupWindow = new ListPopupWindow(getActivity());
        adapter = new PopupAdapter(getActivity(), listItems);


        popupWindow.setAdapter(adapter);

        popupWindow.setAnchorView(addPhotoButton);

        // The content width is measured from a separate adapter over the same items, plus 20
        // pixels of padding.
        popupWindow.setContentWidth(DateFormatter.measureWidth(new PopupAdapter(getActivity(), listItems), getActivity()) + 20);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item positions map as follows: 0 opens the gallery picker, 1 opens the camera
                // and any other position only dismisses.
                if (position == 0) {
                    Intent pickIntent = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    );
                    // resolveActivity returns null when no app can handle the intent. In that case
                    // nothing starts and the popup still closes.
                    if (pickIntent.resolveActivity(getContext().getPackageManager()) != null) {
                        // Request code 1 is for the gallery. onActivityResult treats every code other than 2 the
                        // same way, as a gallery result.
                        startActivityForResult(pickIntent, 1);
                    }
                } else if (position == 1) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        startActivityForResult(intent, 2);
                    }
                }
                popupWindow.dismiss();
            }
        });
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.show();
            }
        });
        // The list is created before the adapter is attached, because getCount reads photos as
        // soon as the grid asks for items.
        photos = new ArrayList<>();
        photoGrid = rootView.findViewById(R.id.gridView);
        photoAdapter = new PhotoGridAdapter(getActivity(), R.layout.one_photo);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                PhotoGalleryFragment galleryFragment = new PhotoGalleryFragment();
                Bundle bundle = new Bundle();
                // The gallery fragment gets the photos list and the tapped grid position as its
                // arguments.
                bundle.putSerializable("fragment.PhotoGalleryFragment", photos);
                bundle.putSerializable("index_photo_selected", position);
                galleryFragment.setArguments(bundle);
                transaction.replace(R.id.container, galleryFragment, PhotoGalleryFragment.class.getSimpleName());
                transaction.addToBackStack(PhotoGalleryFragment.class.getSimpleName());
                transaction.commit();


            }
        });
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adapter over the fragment's photos list, with each item's id equal to its position.
     */
    public class PhotoGridAdapter extends BaseAdapter {

        public Context context;
        public int layoutId;

        public PhotoGridAdapter(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(this.context);
            // A fresh item view is inflated for each call, so no Glide request or listener carries
            // over from another position.
            View photoItemView = inflater.inflate(layoutId, null);
            final GridViewItem imageView = photoItemView.findViewById(R.id.imageView);
            final ProgressBar progressBar = photoItemView.findViewById(R.id.imageProgressBar);
            final ImageView deleteButton = photoItemView.findViewById(R.id.btn_minus);

            final Photo photo = photos.get(position);


            String link = photo.thumbnailUrl;
            // With a null or empty thumbnail URL no load is started, and the progress bar keeps
            // its layout state.
            if (link != null && link.length() > 0) {

                Glide.with(this.context).load(photo.thumbnailUrl)
                        .apply(new RequestOptions().centerCrop())
                        .listener(new RequestListener<Drawable>() {

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // On failure the spinner stays visible in place of the picture.
                                // Returning false lets Glide continue its normal failure handling.
                                progressBar.setVisibility(View.VISIBLE);
                                return false;
                            }
                        })
                        .into(imageView);
            }
            // deleteMode is read at bind time, so a toggle appears only after notifyDataSetChanged
            // rebinds the items.
            deleteButton.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
            // The position captured here is the index that a later successful delete removes from
            // photos.
            deleteButton.setOnClickListener(new PhotoDeleteClickListener(this, photo, position));


            photoItemView.setContentDescription("photo from conference");
            return photoItemView;
        }
    }

    /**
     * Handles the "yes" button of the delete dialog by posting the photo's fileId as "fid" with
     * the conference URL. The response goes through ErrorCheckingCallback.
     */
    private class DeleteConfirmClickListener implements View.OnClickListener {

        private final PhotoDeleteClickListener listener;
        private final Dialog dialog;

        public DeleteConfirmClickListener(PhotoDeleteClickListener listener, Dialog dialog) {
            this.listener = listener;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            ConferenceApi conferenceApi = ConferenceApi.getInstance(getContext());
            String photoId = listener.photo.fileId;
            DeleteResponseCallback callback = new DeleteResponseCallback(this);
            ApiClient apiClient = new ApiClient(ConferenceApi.appContext, false);
            RequestParams params = new RequestParams();
            params.put("conf_url", ConferenceData.getInstance().getConference().siteUrl);
            params.put("fid", photoId);
            apiClient.post("POST", ApiClient.origin(ApiClient.SERVER) + "/api/confapp/delete_photos", params, null, true, null, true,
                    new ErrorCheckingCallback(conferenceApi, callback));
        }
    }

    /**
     * Completes a delete. On success it closes the dialog, removes the captured position from
     * photos and refreshes the adapter. On error it does nothing, so the dialog and the list stay
     * as they were.
     */
    private class DeleteResponseCallback implements ResponseCallback {

        private final DeleteConfirmClickListener confirm;

        public DeleteResponseCallback(DeleteConfirmClickListener confirm) {
            this.confirm = confirm;
        }

        @Override
        public void onSuccess(Object item) {
            confirm.dialog.cancel();
            photos.remove(confirm.listener.position);
            confirm.listener.adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Throwable t) {

        }
    }

    /**
     * Minus-button handler for one grid item. It keeps the photo, the item's position and the
     * adapter for the confirmation and delete steps.
     */
    private class PhotoDeleteClickListener implements View.OnClickListener {

        private final Photo photo;
        private final int position;
        private final PhotoGridAdapter adapter;

        public PhotoDeleteClickListener(PhotoGridAdapter adapter, Photo photo, int position) {
            this.adapter = adapter;
            this.photo = photo;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View dialogView = inflater.inflate(R.layout.view_dialog_two_btns, null);
            // The two-button layout reuses the single-button title id for its message.
            Dialog dialog = ToastUtils.createDialog(getActivity(), dialogView);

            ((TextView) dialogView.findViewById(R.id.view_dialog_single_btn_title))
                    .setText(R.string.title_to_alert_delete_photo);
            ((Button) dialogView.findViewById(R.id.view_dialog_cancel_btn)).setText(R.string.no);
            ((Button) dialogView.findViewById(R.id.view_call_dialog_call)).setText(R.string.yes);
            // "No" only cancels the dialog. "Yes" goes on to DeleteConfirmClickListener with this
            // listener and the dialog.
            dialogView.findViewById(R.id.view_dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialogView.findViewById(R.id.view_call_dialog_call).setOnClickListener(new DeleteConfirmClickListener(this, dialog));
        }
    }
}
