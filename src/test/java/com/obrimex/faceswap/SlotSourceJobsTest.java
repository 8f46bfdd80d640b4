package com.obrimex.faceswap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrimex.faceswap.faceswap.photoeditor.ActivityLocateFaces;
import com.obrimex.faceswap.faceswap.photoeditor.ActivityLocatePoints;
import com.obrimex.faceswap.faceswap.photoeditor.ActivityPhotoEditorHome;
import com.obrimex.faceswap.faceswap.photoeditor.CosplayActivity;
import com.obrimex.faceswap.faceswap.photoeditor.CosplayEditActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SlotSourceJobsTest extends AppTestCase {

    private static final int FACE = Color.rgb(230, 180, 150);

    /** Job 4: a gallery pick is copied, located and lands in slot 1. */
    @Test
    public void galleryPickFillsSlot() throws Exception {
        installAppFor(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
        ActivityPhotoEditorHome home = openHome().get();
        click(home.findViewById(R.id.imagetile1));
        click(latestDialog().findViewById(R.id.galleryText));

        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(2000, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        File picked = writePicture(new File(app.getCacheDir(), "gallery.jpg"), 240, 320, Color.WHITE, FACE);
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        locateIntoSlot(home, 0, Files.readAllBytes(picked.toPath()), FACE);
    }

    /** Job 5: the camera writes the staging file through the FileProvider uri; it lands in slot 2. */
    @Test
    public void cameraShotFillsSlot() throws Exception {
        installAppFor(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        ActivityPhotoEditorHome home = openHome().get();
        click(home.findViewById(R.id.imagetile2));
        click(latestDialog().findViewById(R.id.cameraText));

        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(3001, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.obrimex.faceswap", output.getAuthority());

        Bitmap shot = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        shot.eraseColor(FACE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(jpeg.toByteArray());
        }
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        locateIntoSlot(home, 1, jpeg.toByteArray(), FACE);
    }

    /** Job 6: a cosplay category, a variant and done return the picture, which lands in slot 1. */
    @Test
    public void cosplayPictureFillsSlot() throws Exception {
        ActivityPhotoEditorHome home = openHome().get();
        click(home.findViewById(R.id.imagetile1));
        click(latestDialog().findViewById(R.id.cosPlay));
        ShadowActivity.IntentForResult toCosplay = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(500, toCosplay.requestCode);
        CosplayActivity cosplay = follow(home, CosplayActivity.class).get();

        itemAt(cosplay.findViewById(R.id.rv_cosplay), 0).performClick();
        ShadowActivity.IntentForResult toEdit = shadowOf(cosplay).getNextStartedActivityForResult();
        assertEquals(1000, toEdit.requestCode);
        CosplayEditActivity edit = follow(cosplay, CosplayEditActivity.class).get();
        ImageView big = edit.findViewById(R.id.iv_image);
        Bitmap before = ((BitmapDrawable) big.getDrawable()).getBitmap();
        itemAt(edit.findViewById(R.id.rv_item), 2).performClick();
        Bitmap chosen = ((BitmapDrawable) big.getDrawable()).getBitmap();
        assertFalse(chosen.sameAs(before));
        click(edit.findViewById(R.id.done_main));

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        File saved = new File(shadowOf(edit).getResultIntent().getStringExtra("image"));
        assertTrue(BitmapFactory.decodeFile(saved.getPath()).sameAs(chosen));
        shadowOf(cosplay).receiveResult(toEdit.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertTrue(cosplay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cosplay).getResultCode());
        shadowOf(home).receiveResult(toCosplay.intent, Activity.RESULT_OK, shadowOf(cosplay).getResultIntent());
        locateIntoSlot(home, 0, Files.readAllBytes(saved.toPath()), chosen.getPixel(chosen.getWidth() / 2, chosen.getHeight() / 2));
    }

    /** The shared tail: locate faces, check, locate points, check, back to the home slot. */
    private void locateIntoSlot(ActivityPhotoEditorHome home, int slot, byte[] picture, int centre) throws Exception {
        waitFor("locate faces started", () -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toFaces = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(5000 + slot, toFaces.requestCode);
        ActivityLocateFaces faces = follow(home, ActivityLocateFaces.class).get();
        ImageView facesCanvas = faces.findViewById(R.id.canvas);
        waitFor("picture in locate faces", () -> facesCanvas.getDrawable() != null);
        click(faces.findViewById(R.id.checkFab));
        idle(700);
        ShadowActivity.IntentForResult toPoints = shadowOf(faces).getNextStartedActivityForResult();
        assertEquals(9090, toPoints.requestCode);
        ActivityLocatePoints points = follow(faces, ActivityLocatePoints.class).get();
        ImageView pointsCanvas = points.findViewById(R.id.canvas);
        waitFor("face crop in locate points", () -> pointsCanvas.getDrawable() != null);
        click(points.findViewById(R.id.checkFabPoint));
        idle(700);
        assertEquals(Activity.RESULT_OK, shadowOf(points).getResultCode());
        shadowOf(faces).receiveResult(toPoints.intent, Activity.RESULT_OK, shadowOf(points).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(faces).getResultCode());
        shadowOf(home).receiveResult(toFaces.intent, Activity.RESULT_OK, shadowOf(faces).getResultIntent());

        File image = new File(workingFolder(home), "s" + (slot + 1) + ".jpg");
        assertArrayEquals(picture, Files.readAllBytes(image.toPath()));
        List<String> pts = Files.readAllLines(new File(workingFolder(home), "s" + (slot + 1) + ".pts").toPath());
        assertEquals("1", pts.get(0));
        assertEquals(10, pts.size());
        ImageView shown = home.findViewById(slot == 0 ? R.id.image1 : R.id.image2);
        assertEquals(0, shown.getPaddingLeft());
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertEquals(Color.red(centre), Color.red(pixel), 16);
        assertEquals(Color.green(centre), Color.green(pixel), 16);
        assertEquals(Color.blue(centre), Color.blue(pixel), 16);
    }

    /** The item view at a position of a laid out list, to tap. */
    private static View itemAt(RecyclerView list, int position) {
        waitFor("list laid out", () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
