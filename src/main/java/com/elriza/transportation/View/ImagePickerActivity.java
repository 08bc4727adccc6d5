package com.elriza.transportation.View;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks one image for the profile, driver and vehicle screens and hands back a local copy.
 * "image_picker_option" 0 takes a photo with the camera app (its small "data" thumbnail, saved as
 * JPEG), 1 picks an image from the gallery (copied as it is). The copy is written to the cache
 * directory and returned with RESULT_OK as the Uri extra "path" (file://). Cancelling, or a result
 * without an image, returns RESULT_CANCELED. No cropping is done, so the callers'
 * "lock_aspect_ratio" (always false), "aspect_ratio_x" and "aspect_ratio_Y" are not applied.
 */
public class ImagePickerActivity extends AppCompatActivity {

    private static final int REQUEST_IMAGE_CAPTURE = 0;
    private static final int REQUEST_GALLERY_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on the first start: after a recreation the picker already opened is still running.
        if (savedInstanceState == null) {
            int requestCode = getIntent().getIntExtra("image_picker_option", -1);
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                takeCameraImage();
            } else if (requestCode == REQUEST_GALLERY_IMAGE) {
                chooseImageFromGallery();
            } else {
                setResultCancelled();
            }
        }
    }

    private void takeCameraImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
    }

    private void chooseImageFromGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, REQUEST_GALLERY_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            setResultCancelled();
            return;
        }
        File file = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                Bitmap bitmap = data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
                if (bitmap == null) {
                    setResultCancelled();
                    return;
                }
                OutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } else {
                Uri uri = data.getData();
                if (uri == null) {
                    setResultCancelled();
                    return;
                }
                InputStream in = getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            setResultCancelled();
            return;
        }
        setResultOk(Uri.fromFile(file));
    }

    private void setResultOk(Uri imagePath) {
        Intent intent = new Intent();
        intent.putExtra("path", imagePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setResultCancelled() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
